/*
 * Binds six views of a task screen into fields of a TaskActivity. The constructor looks each id up
 * in source and assigns it. unbind() later nulls the same fields so the activity no longer holds
 * the views.
 */
package zalnozo.vdesk.Modules.Task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class TaskActivity_ViewBinding<T extends TaskActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TaskActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredView fails when the id is absent, so a layout lacking any of these six ids
    // stops construction instead of leaving a null field.
    target.toolsHeader = Utils.findRequiredView(source, R.id.toolHeader, "field 'toolsHeader'");
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawer'", DrawerLayout.class);
    target.toolsContainer = Utils.findRequiredViewAsType(source, R.id.tools_container, "field 'toolsContainer'", AbsListView.class);
    target.toolProgress = Utils.findRequiredView(source, R.id.toolsProgress, "field 'toolProgress'");
    target.noToolsTextView = Utils.findRequiredView(source, R.id.noToolsTextView, "field 'noToolsTextView'");
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check makes a second unbind call throw rather than pass silently, because the end
    // of this method clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolsHeader = null;
    target.drawer = null;
    target.toolsContainer = null;
    target.toolProgress = null;
    target.noToolsTextView = null;
    target.fragmentContainer = null;

    this.target = null;
  }
}
