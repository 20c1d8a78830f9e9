/*
 * Fills the label and value text views of a work item section from its model and turns values with
 * link data into clickable rows. For each linked pair the fragment is asked for an action. When
 * one comes back, the value is underlined and colored, and a click on its parent runs the action
 * with the executor given at construction. The link color is a fixed default until setColor
 * replaces it.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.WorkItem;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.SectionFragments.ISectionFragment;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.LabelValuePairWithLink;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class WorkItemSectionManager {
    private WorkItemSectionViewHolder viewHolder;
    private IToolExecutor toolExecutor;
    private int color = Color.parseColor("#303F9F");


    public WorkItemSectionManager(WorkItemSectionViewHolder viewHolder, IToolExecutor toolExecutor) {
        this.viewHolder = viewHolder;
        this.toolExecutor = toolExecutor;
    }

    /**
     * Affects only links set up after this call.
     */
    public void setColor(int color){
        this.color = color;
    }


    /**
     * Sets the eleven pairs in the order listed. Every model field must be non-null, since each
     * one is dereferenced for its label.
     */
    public void setLabelsAndValuesToFragment(WorkItemSectionModel workItemSectionModel, ISectionFragment fragment) {
        setPairValuesToFragment(viewHolder.processTypeLabel, viewHolder.processTypeValue, workItemSectionModel.processTypeName, fragment);

        setPairValuesToFragment(viewHolder.activityTypeLabel, viewHolder.activityTypeValue, workItemSectionModel.activityTypeName, fragment);
        setPairValuesToFragment(viewHolder.activityTypeDescriptionLabel, viewHolder.activityTypeDescriptionValue, workItemSectionModel.activityTypeDescription, fragment);
        setPairValuesToFragment(viewHolder.responsibleLabel, viewHolder.responsibleValue, workItemSectionModel.responsible, fragment);
        setPairValuesToFragment(viewHolder.onDeskLabel, viewHolder.onDeskValue, workItemSectionModel.onDesk, fragment);
        setPairValuesToFragment(viewHolder.workItemScheduleDateLabel, viewHolder.workItemScheduleDateValue, workItemSectionModel.workItemScheduleDate, fragment);
        setPairValuesToFragment(viewHolder.activityInputDateLabel, viewHolder.activityInputDateValue, workItemSectionModel.activityInputDate, fragment);
        setPairValuesToFragment(viewHolder.activityInputLoginLabel, viewHolder.activityInputLoginValue, workItemSectionModel.activityInputLogin, fragment);
        setPairValuesToFragment(viewHolder.activityDueDateLabel, viewHolder.activityDueDateValue, workItemSectionModel.activityDueDate, fragment);


        setPairValuesToFragment(viewHolder.processDueDateLabel, viewHolder.processDueDateValue, workItemSectionModel.processDueDate, fragment);
        setPairValuesToFragment(viewHolder.processNoteLabel, viewHolder.processNoteValue, workItemSectionModel.processNote, fragment);


    }

    /**
     * Label and value are always set, while the link step runs only when link data is present, so
     * plain pairs keep their layout styling.
     */
    private void setPairValuesToFragment(TextView label, TextView value, LabelValuePairWithLink pairValue, ISectionFragment fragment) {
        label.setText(pairValue.label);
        value.setText(pairValue.value);
        if (pairValue.link != null) {
            setupTextViewLinkOnFragment(value, pairValue.link, fragment);
        }
    }


    /**
     * Method painting GAU value as a link
     * @param textView value view
     * @param gauResponse gau response data
     * @param fragment fragment containing textView caller
     */
    private void setupTextViewLinkOnFragment(TextView textView, GAUResponse gauResponse, ISectionFragment fragment) {
        // A null action leaves the value as plain text, with no underline, color or click handler.
        final IGauAction gauAction = fragment.getGauAction(gauResponse);
        if (gauAction == null) return;
        // OR-ing the flag keeps any paint flags already set on the view.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setTextColor(color);
        // The click target is the value's parent, so the whole row responds, and the value must
        // sit directly inside a ViewGroup.
        ViewGroup parent = (ViewGroup) textView.getParent();
        parent.setClickable(true);
        // The theme's selectableItemBackground gives the row the standard pressed feedback.
        parent.setBackground(getDrawable(textView));
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click runs the same action again with the same executor.
                gauAction.go(toolExecutor);
            }
        });
    }


    /**
     * Reads the drawable from the view's own theme. It is taken before recycle, and after that the
     * TypedArray must not be used.
     */
    private Drawable getDrawable(View v) {
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray ta = v.getContext().obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0);
        ta.recycle();
        return drawableFromTheme;
    }

}
