/*
 * Binds the four views WorkItemFragment uses by id into its fields, and clears them again on
 * unbind.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.WorkItem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class WorkItemFragment_ViewBinding<T extends WorkItemFragment> implements Unbinder {
    protected T target;

    @UiThread
    public WorkItemFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name in its message if the view is missing, and
        // the typed lookups also check the view's class.
        target.informationContainer = Utils.findRequiredView(source, R.id.informationContainer, "field 'informationContainer'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbarWrapper, "field 'toolbarWrapper'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.informationContainer = null;
        target.toolbar = null;
        target.title = null;
        target.toolbarWrapper = null;

        this.target = null;
    }
}
