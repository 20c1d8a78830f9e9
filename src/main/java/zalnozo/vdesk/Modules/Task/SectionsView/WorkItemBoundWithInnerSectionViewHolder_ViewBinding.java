/*
 * Performs the view lookups for WorkItemBoundWithInnerSectionViewHolder and can release them.
 * Construction stores the holder and fills its three TextView fields from source. unbind nulls
 * those fields and the stored reference, and a second unbind throws IllegalStateException.
 */
package zalnozo.vdesk.Modules.Task.SectionsView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class WorkItemBoundWithInnerSectionViewHolder_ViewBinding<T extends WorkItemBoundWithInnerSectionViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public WorkItemBoundWithInnerSectionViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException at construction if its id is missing under
        // source or is not a TextView.
        target.typeNameTextView = Utils.findRequiredViewAsType(source, R.id.typeName, "field 'typeNameTextView'", TextView.class);
        target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a repeated unbind, which would otherwise silently succeed on stale state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.typeNameTextView = null;
        target.labelTextView = null;
        target.descriptionTextView = null;

        // A null target marks this binding as spent.
        this.target = null;
    }
}
