/*
 * Binds SortActivity's toolbar, list and progress bar fields to the views with the matching ids,
 * and clears them again on unbind.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class SortActivity_ViewBinding<T extends SortActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SortActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type; the quoted field
    // name is used in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.sortListView = Utils.findRequiredViewAsType(source, R.id.sortList, "field 'sortListView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.sortListView = null;
    target.progressBar = null;

    this.target = null;
  }
}
