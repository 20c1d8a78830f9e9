/*
 * Performs the view lookups for WorkItemHistoryProcessInnerSectionViewHolder and can release them.
 * The constructor stores the holder and assigns its four TextView fields from source. unbind nulls
 * them and then its own reference, so it must be called only once.
 */
package zalnozo.vdesk.Modules.Task.SectionsView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class WorkItemHistoryProcessInnerSectionViewHolder_ViewBinding<T extends WorkItemHistoryProcessInnerSectionViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public WorkItemHistoryProcessInnerSectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The label, description and typeName ids are shared with the bound-with holder. Lookups
        // search only under source, so each layout resolves its own views without clashing.
        target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
        target.closeUserNameTextView = Utils.findRequiredViewAsType(source, R.id.closeUserName, "field 'closeUserNameTextView'", TextView.class);
        target.typeNameTextView = Utils.findRequiredViewAsType(source, R.id.typeName, "field 'typeNameTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.labelTextView = null;
        target.descriptionTextView = null;
        target.closeUserNameTextView = null;
        target.typeNameTextView = null;

        // Cleared after the fields so that the guard above catches any repeated call.
        this.target = null;
    }
}
