/*
 * Holds the label and value text views of the eleven fields of a work item section, bound by
 * ButterKnife from the given view. The fields are protected so the section manager in this package
 * can write them directly, while the paired setters set one label and its value together.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.WorkItem;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import zalnozo.vdesk.R;

public class WorkItemSectionViewHolder {

    /**
     * Each field is filled by id during binding, and a missing id makes binding fail.
     */
    @BindView(R.id.processTypeLabel)
    protected TextView processTypeLabel;
    @BindView(R.id.processTypeValue)
    protected TextView processTypeValue;
    @BindView(R.id.activityTypeLabel)
    protected TextView activityTypeLabel;
    @BindView(R.id.activityTypeValue)
    protected TextView activityTypeValue;
    @BindView(R.id.activityTypeDescriptionLabel)
    protected TextView activityTypeDescriptionLabel;
    @BindView(R.id.activityTypeDescriptionValue)
    protected TextView activityTypeDescriptionValue;
    @BindView(R.id.responsibleLabel)
    protected TextView responsibleLabel;
    @BindView(R.id.responsibleValue)
    protected TextView responsibleValue;
    @BindView(R.id.workItemScheduleDateLabel)
    protected TextView workItemScheduleDateLabel;
    @BindView(R.id.workItemScheduleDateValue)
    protected TextView workItemScheduleDateValue;
    @BindView(R.id.activityInputDateLabel)
    protected TextView activityInputDateLabel;
    @BindView(R.id.activityInputDateValue)
    protected TextView activityInputDateValue;
    @BindView(R.id.activityInputLoginLabel)
    protected TextView activityInputLoginLabel;
    @BindView(R.id.activityInputLoginValue)
    protected TextView activityInputLoginValue;
    @BindView(R.id.activityDueDateLabel)
    protected TextView activityDueDateLabel;
    @BindView(R.id.activityDueDateValue)
    protected TextView activityDueDateValue;
    @BindView(R.id.processDueDateLabel)
    protected TextView processDueDateLabel;
    @BindView(R.id.processDueDateValue)
    protected TextView processDueDateValue;
    @BindView(R.id.onDeskLabel)
    protected TextView onDeskLabel;
    @BindView(R.id.onDeskValue)
    protected TextView onDeskValue;
    @BindView(R.id.processNoteLabel)
    protected TextView processNoteLabel;
    @BindView(R.id.processNoteValue)
    protected TextView processNoteValue;


    /**
     * Binding runs in the constructor, so the view must already contain every id listed above.
     */
    public WorkItemSectionViewHolder(View v) {
        ButterKnife.bind(this, v);
    }


    /**
     * Each setter writes the label and the value of one pair, and a null value shows as empty
     * text.
     */
    public void setProcessTypeText(String label, String value) {
        processTypeLabel.setText(label);
        processTypeValue.setText(value);
    }

    public void setActivityTypeText(String label, String value) {
        activityTypeLabel.setText(label);
        activityTypeValue.setText(value);
    }

    public void setActivityTypeDescriptionText(String label, String value) {
        activityTypeDescriptionLabel.setText(label);
        activityTypeDescriptionValue.setText(value);
    }

    public void setResponsibleText(String label, String value) {
        responsibleLabel.setText(label);
        responsibleValue.setText(value);
    }

    /**
     * These setters take plain strings and never add the underline, color or click handling that
     * the section manager applies to linked values.
     */
    public void setOnDeskText(String label, String value) {
        onDeskLabel.setText(label);
        onDeskValue.setText(value);
    }

    public void setWorkItemScheduleDateText(String label, String value) {
        workItemScheduleDateLabel.setText(label);
        workItemScheduleDateValue.setText(value);
    }

    public void setActivityInputDateText(String label, String value) {
        activityInputDateLabel.setText(label);
        activityInputDateValue.setText(value);
    }

    public void setActivityInputLoginText(String label, String value) {
        activityInputLoginLabel.setText(label);
        activityInputLoginValue.setText(value);
    }

    public void setActivityDueDateText(String label, String value) {
        activityDueDateLabel.setText(label);
        activityDueDateValue.setText(value);
    }

    /**
     * Text set here replaces whatever the section manager wrote, but a click handler it put on the
     * row's parent stays in place.
     */
    public void setProcessDueDateText(String label, String value) {
        processDueDateLabel.setText(label);
        processDueDateValue.setText(value);
    }

    public void setProcessNoteText(String label, String value) {
        processNoteLabel.setText(label);
        processNoteValue.setText(value);
    }


}
