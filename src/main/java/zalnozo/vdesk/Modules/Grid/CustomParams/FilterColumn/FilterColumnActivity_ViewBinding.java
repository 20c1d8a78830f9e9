/*
 * Wires the activity's toolbar, title and data container fields to views found by id in the source
 * view, and clears them again on unbind.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class FilterColumnActivity_ViewBinding<T extends FilterColumnActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FilterColumnActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of the wrong class, throws instead of
    // leaving the field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field \'toolbar\'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
    target.dataContainer = Utils.findRequiredViewAsType(source, R.id.dataContainer, "field \'dataContainer\'", ViewGroup.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.dataContainer = null;

    this.target = null;
  }
}
