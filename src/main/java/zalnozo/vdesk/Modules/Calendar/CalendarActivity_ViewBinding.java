/*
 * Looks up the calendar screen's views by id in a source view, assigns them to a
 * CalendarActivity's fields, and sets those fields back to null in unbind. Every lookup is
 * required, so a layout missing any of these ids fails when binding rather than later when a field
 * is used. No listeners are attached here, so unbind only has fields to clear. It throws if called
 * a second time, because the target is already null by then.
 */
package zalnozo.vdesk.Modules.Calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.Controls.InfiniteViewPager.SwipeDisableInfiniteViewPager;
import zalnozo.vdesk.R;

public class CalendarActivity_ViewBinding<T extends CalendarActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CalendarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.mainContent, "field 'mainContent'", ViewGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.infinite_viewpager, "field 'viewPager'", SwipeDisableInfiniteViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cardContainer = Utils.findRequiredViewAsType(source, R.id.cardContainer, "field 'cardContainer'", ListView.class);
    // progressBar and noItemsTextView are bound as plain View with no type check, and so is image
    // below, which comes from R.id.information.
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.noItemsTextView = Utils.findRequiredView(source, R.id.noItemsTextView, "field 'noItemsTextView'");
    target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbarWrapper, "field 'toolbarWrapper'", ViewGroup.class);
    target.image = Utils.findRequiredView(source, R.id.information, "field 'image'");
    target.informationText = Utils.findRequiredViewAsType(source, R.id.text, "field 'informationText'", TextView.class);
    target.statusBarWrapper = Utils.findRequiredViewAsType(source, R.id.statusBarWrapper, "field 'statusBarWrapper'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and throwing stops a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.mainContent = null;
    target.viewPager = null;
    target.toolbar = null;
    target.title = null;
    target.cardContainer = null;
    target.progressBar = null;
    target.noItemsTextView = null;
    target.toolbarWrapper = null;
    target.image = null;
    target.informationText = null;
    target.statusBarWrapper = null;

    // Dropping the target reference marks the binding as cleared and stops it from holding the
    // activity.
    this.target = null;
  }
}
