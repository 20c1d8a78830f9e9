package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.Modules.Grid.Utils.RecyclerViewWithSpeedLimit;
import zalnozo.vdesk.R;

/**
 * Assigns the activity's five annotated view fields from the source view by id, and unbind sets
 * them back to null. Each lookup fails with an error naming the field if the id is missing or the
 * view has another type. unbind is valid only once: the cleared target makes a second call throw
 * IllegalStateException.
 */
public class FormSearchChooseGridActivity_ViewBinding<T extends FormSearchChooseGridActivity> implements Unbinder {
    protected T target;

    @UiThread
    public FormSearchChooseGridActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerViewWithSpeedLimit.class);
        target.emptyGridText = Utils.findRequiredViewAsType(source, R.id.emptyGridText, "field 'emptyGridText'", TextView.class);
        target.gridProgressBar = Utils.findRequiredViewAsType(source, R.id.gridProgressBar, "field 'gridProgressBar'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.emptyGridText = null;
        target.gridProgressBar = null;

        // Dropping the target lets the activity be released and makes a repeated unbind
        // detectable.
        this.target = null;
    }
}
