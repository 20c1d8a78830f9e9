/*
 * Connects IndexesSectionFragment's four view fields to views in an inflated layout and clears
 * them again on unbind.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes;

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

public class IndexesSectionFragment_ViewBinding<T extends IndexesSectionFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws IllegalStateException, naming the field, when the id is missing
   * from source or the view has another type.
   */
  @UiThread
  public IndexesSectionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.indexRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbarWrapper, "field 'toolbarWrapper'", ViewGroup.class);
  }

  /**
   * Nulls the fields so the fragment stops holding the views; target is cleared too, so a second
   * call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;
    target.title = null;
    target.toolbarWrapper = null;

    this.target = null;
  }
}
