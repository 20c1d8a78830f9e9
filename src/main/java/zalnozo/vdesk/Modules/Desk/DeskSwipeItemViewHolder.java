package zalnozo.vdesk.Modules.Desk;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import zalnozo.vdesk.Controls.MyCircleView;

/**
 * Views of one desk row; keeps the row's layout listener so a rebind replaces it.
 */
class DeskSwipeItemViewHolder {
    SwipeLayout itemSwipe;
    LinearLayout bottomWrapper;
    LinearLayout rightBottomWrapper;
    LinearLayout documentRow;
    LinearLayout itemReadAction;
    TextView typeText;
    TextView inputDateText;
    TextView loginText;
    TextView processNoteText;
    TextView documentDescriptionText;
    TextView documentIdText;
    ImageView isOpenIcon;
    ImageView replacementIcon;
    ImageView notifiedIcon;
    ImageView dropIcon;
    ImageView itemReadIcon;
    ImageView toolsInfoIcon;
    MyCircleView drop;
    ProgressBar notifyProgress;

    private SwipeLayout.OnLayout onLayoutListener;

    void setOnLayoutListener(SwipeLayout.OnLayout listener) {
        if (onLayoutListener != null)
            itemSwipe.removeOnLayoutListener(onLayoutListener);
        onLayoutListener = listener;
        itemSwipe.addOnLayoutListener(listener);
    }
}
