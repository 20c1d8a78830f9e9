/*
 * Connects NavigationFragment's annotated fields to views in the inflated drawer layout, and sends
 * logout and retry clicks through debounced listeners to onLogoutClick and onRetryFetchClick.
 * unbind clears the fields and listeners, and may be called only once.
 */
package zalnozo.vdesk.Modules.NavigationDrawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zalnozo.vdesk.Controls.AnimatedExpandableListView;
import zalnozo.vdesk.R;

public class NavigationFragment_ViewBinding<T extends NavigationFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131296530;

  private View view2131296539;

  @UiThread
  public NavigationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.logoutItem, "field 'logoutItem' and method 'onLogoutClick'");
    target.logoutItem = Utils.castView(view, R.id.logoutItem, "field 'logoutItem'", ViewGroup.class);
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", AnimatedExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.menuNotFetchedView, "field 'menuNotFetched' and method 'onRetryFetchClick'");
    target.menuNotFetched = view;
    view2131296539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryFetchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logoutItem = null;
    target.listView = null;
    target.menuNotFetched = null;

    // Removing the listeners stops them from calling a target whose fields are already null.
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296539.setOnClickListener(null);
    view2131296539 = null;

    this.target = null;
  }
}
