/*
 * Binds the fragment's list, toolbar wrapper, toolbar and title to views found by id in its
 * layout, and sets all four to null on unbind, which may be called only once.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.History;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

// Generated code from Butter Knife. Do not modify!
public class HistorySectionFragment_ViewBinding<T extends HistorySectionFragment> implements Unbinder {
  /**
   * Fragment being bound; unbind clears it to mark the binding as released.
   */
  protected T target;

  @UiThread
  public HistorySectionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at once, naming the field.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbarWrapper, "field 'toolbarWrapper'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws instead of ignoring the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.toolbarWrapper = null;
    target.toolbar = null;
    target.title = null;

    this.target = null;
  }
}
