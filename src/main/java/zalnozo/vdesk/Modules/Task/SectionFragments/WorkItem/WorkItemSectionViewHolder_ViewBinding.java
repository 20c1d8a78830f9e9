/*
 * Connects the text views of a work-item section layout to the fields of a
 * WorkItemSectionViewHolder, and later releases them. The constructor looks up twenty-two
 * TextViews in the given source view and stores each one in the holder. They come as label/value
 * pairs for process type, activity type, description, responsible, on desk, schedule date, input
 * date, input login, activity and process due dates, and note. unbind clears all of them and then
 * its own reference. The holder's fields are usable only between construction and unbind, and
 * unbind may run once.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.WorkItem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

/**
 * The type parameter lets a subclass of the holder be bound by this same code, and the protected
 * target lets a subclass binding reach it.
 */
public class WorkItemSectionViewHolder_ViewBinding<T extends WorkItemSectionViewHolder> implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so null means the bindings are already cleared.
     */
    protected T target;

    /**
     * Marked to run on the UI thread; source is the view whose descendants carry every id used
     * below.
     */
    @UiThread
    public WorkItemSectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent under source or
        // the view is not a TextView, and the quoted field name appears in that message. A layout
        // lacking any of these ids therefore fails here, at construction, rather than later when a
        // field is read.
        target.processTypeLabel = Utils.findRequiredViewAsType(source, R.id.processTypeLabel, "field 'processTypeLabel'", TextView.class);
        target.processTypeValue = Utils.findRequiredViewAsType(source, R.id.processTypeValue, "field 'processTypeValue'", TextView.class);
        target.activityTypeLabel = Utils.findRequiredViewAsType(source, R.id.activityTypeLabel, "field 'activityTypeLabel'", TextView.class);
        target.activityTypeValue = Utils.findRequiredViewAsType(source, R.id.activityTypeValue, "field 'activityTypeValue'", TextView.class);
        target.activityTypeDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.activityTypeDescriptionLabel, "field 'activityTypeDescriptionLabel'", TextView.class);
        target.activityTypeDescriptionValue = Utils.findRequiredViewAsType(source, R.id.activityTypeDescriptionValue, "field 'activityTypeDescriptionValue'", TextView.class);
        target.responsibleLabel = Utils.findRequiredViewAsType(source, R.id.responsibleLabel, "field 'responsibleLabel'", TextView.class);
        target.responsibleValue = Utils.findRequiredViewAsType(source, R.id.responsibleValue, "field 'responsibleValue'", TextView.class);
        target.onDeskLabel = Utils.findRequiredViewAsType(source, R.id.onDeskLabel, "field 'onDeskLabel'", TextView.class);
        target.onDeskValue = Utils.findRequiredViewAsType(source, R.id.onDeskValue, "field 'onDeskValue'", TextView.class);
        target.workItemScheduleDateLabel = Utils.findRequiredViewAsType(source, R.id.workItemScheduleDateLabel, "field 'workItemScheduleDateLabel'", TextView.class);
        target.workItemScheduleDateValue = Utils.findRequiredViewAsType(source, R.id.workItemScheduleDateValue, "field 'workItemScheduleDateValue'", TextView.class);
        target.activityInputDateLabel = Utils.findRequiredViewAsType(source, R.id.activityInputDateLabel, "field 'activityInputDateLabel'", TextView.class);
        target.activityInputDateValue = Utils.findRequiredViewAsType(source, R.id.activityInputDateValue, "field 'activityInputDateValue'", TextView.class);
        target.activityInputLoginLabel = Utils.findRequiredViewAsType(source, R.id.activityInputLoginLabel, "field 'activityInputLoginLabel'", TextView.class);
        target.activityInputLoginValue = Utils.findRequiredViewAsType(source, R.id.activityInputLoginValue, "field 'activityInputLoginValue'", TextView.class);
        target.activityDueDateLabel = Utils.findRequiredViewAsType(source, R.id.activityDueDateLabel, "field 'activityDueDateLabel'", TextView.class);
        target.activityDueDateValue = Utils.findRequiredViewAsType(source, R.id.activityDueDateValue, "field 'activityDueDateValue'", TextView.class);
        target.processDueDateValue = Utils.findRequiredViewAsType(source, R.id.processDueDateValue, "field 'processDueDateValue'", TextView.class);
        target.processDueDateLabel = Utils.findRequiredViewAsType(source, R.id.processDueDateLabel, "field 'processDueDateLabel'", TextView.class);
        target.processNoteLabel = Utils.findRequiredViewAsType(source, R.id.processNoteLabel, "field 'processNoteLabel'", TextView.class);
        target.processNoteValue = Utils.findRequiredViewAsType(source, R.id.processNoteValue, "field 'processNoteValue'", TextView.class);
    }

    /**
     * A subclass binding that overrides unbind must call this method so these fields are still
     * cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field means the holder no longer keeps the views reachable after unbind,
        // even though the holder object itself may live on.
        target.processTypeLabel = null;
        target.processTypeValue = null;
        target.activityTypeLabel = null;
        target.activityTypeValue = null;
        target.activityTypeDescriptionLabel = null;
        target.activityTypeDescriptionValue = null;
        target.responsibleLabel = null;
        target.responsibleValue = null;
        target.onDeskLabel = null;
        target.onDeskValue = null;
        target.workItemScheduleDateLabel = null;
        target.workItemScheduleDateValue = null;
        target.activityInputDateLabel = null;
        target.activityInputDateValue = null;
        target.activityInputLoginLabel = null;
        target.activityInputLoginValue = null;
        target.activityDueDateLabel = null;
        target.activityDueDateValue = null;
        target.processDueDateValue = null;
        target.processDueDateLabel = null;
        target.processNoteLabel = null;
        target.processNoteValue = null;

        // Cleared only after the fields, so any later call to unbind hits the check above.
        this.target = null;
    }
}
