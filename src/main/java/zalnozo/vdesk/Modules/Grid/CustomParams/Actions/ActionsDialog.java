/*
 * Shows a light-themed MaterialDialog whose custom view lists grid actions through
 * GridActionsListAdapter, with a cancel button that cancels the dialog. The constructor inflates
 * the layout and builds the dialog, so show and dismiss can be called at any time afterwards. When
 * the dialog is shown, a global layout listener fixes the height of the list container so that the
 * cancel button below the list stays on screen.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.List;

import zalnozo.vdesk.R;

public class ActionsDialog {

    /**
     * Inflated layout used by both initializeDialog and show; show looks up the title and the
     * containers in it.
     */
    private View customView;
    private MaterialDialog dialog;
    private Context context;
    final private IGridActionExecutorAgent executorAgent;
    final private List<IGridAction> actionsList;

    public ActionsDialog(Context context, IGridActionExecutorAgent executorAgent, List<IGridAction> actionsList)
    {
        this.context = context;
        this.executorAgent = executorAgent;
        this.actionsList = actionsList;

        initializeDialog();
    }

    private void initializeDialog()
    {
        // Inflated without a parent; the dialog takes the view through customView, here without
        // wrapping it in a scroll view.
        customView = LayoutInflater.from(context).inflate(R.layout.grid_actions_list, null);
        ListView listView = (ListView) customView.findViewById(R.id.gridActionsList);
        TextView unsupportedMessage = (TextView) customView.findViewById(R.id.unsupportedMessage);
        View cancelButton = customView.findViewById(R.id.cancelButton);
        // The adapter gets the message view so that tapping an action without an executor can show
        // its message inside this dialog.
        listView.setAdapter(new GridActionsListAdapter(context, actionsList, executorAgent, unsupportedMessage));
        dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(customView, false)
                .build();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    public void show()
    {
        final View cancelButtonContainer = customView.findViewById(R.id.cancelButtonContainer);
        final View title = customView.findViewById(R.id.title);
        final RelativeLayout listViewContainer = (RelativeLayout) customView.findViewById(R.id.listViewContainer);
        dialog.show();
        // The listener stays registered and runs on every layout pass; the height check below
        // makes it act only while the container has no fixed positive height.
        customView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = listViewContainer.getLayoutParams();
                if (layoutParams.height <= 0) {
                    /* Set listview height to fit parent layout (important cancelButton bellow have to be visible) */
                    int beforeMeasureHeight = cancelButtonContainer.getHeight();
                    // Measures the button row at its parent's full width with a very large height
                    // limit, which gives the height the row wants rather than the height it was
                    // given.
                    cancelButtonContainer.measure(View.MeasureSpec.makeMeasureSpec(((View)cancelButtonContainer.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(32767, View.MeasureSpec.AT_MOST));
                    int afterMeasureHeight = cancelButtonContainer.getMeasuredHeight();
                    // If the row wants more than it got, the list is squeezing it, so the list
                    // gets the dialog parent's height minus the title and the row, for example 800
                    // - 60 - 50 = 690. Otherwise the list's current height is pinned.
                    if (beforeMeasureHeight < afterMeasureHeight) {
                        layoutParams.height = ((View) customView.getParent()).getHeight() - title.getHeight() - afterMeasureHeight;
                        listViewContainer.setLayoutParams(layoutParams);
                    }
                    else {
                        layoutParams.height = listViewContainer.getHeight();
                        listViewContainer.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    public void dismiss()
    {
        this.dialog.dismiss();
    }
}
