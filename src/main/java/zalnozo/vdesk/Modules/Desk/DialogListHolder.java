package zalnozo.vdesk.Modules.Desk;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row in the desk tools dialog.
 */
class DialogListHolder {
    TextView actionName;
    ImageView actionIcon;
}
