/*
 * Wires TaskFragment's fields to the views in its layout. The constructor looks up twelve views in
 * source by resource id, checking the class where the field is typed, and unbind sets every field
 * back to null and forgets the fragment. Several fields use ids with different names, so renaming
 * an id in the layout must be matched here.
 */
package zalnozo.vdesk.Modules.Task.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import zalnozo.vdesk.R;

public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent from source, and a typed lookup also throws when
    // the view has another class; the quoted field name goes into that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // flexibleSpace and frameScrollView are plain View fields, so no class check is made for them.
    target.flexibleSpace = Utils.findRequiredView(source, R.id.flexible_space, "field 'flexibleSpace'");
    // Field and id names differ in places: imageViewPager uses viewPager, frameScrollView uses
    // fragmeScrollView, transFab and cancelTransFab use fab1 and fab2, actionFam uses fam, and
    // scrollView uses scroll.
    target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'imageViewPager'", ViewPager.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.frameScrollView = Utils.findRequiredView(source, R.id.fragmeScrollView, "field 'frameScrollView'");
    target.transFab = Utils.findRequiredViewAsType(source, R.id.fab1, "field 'transFab'", FloatingActionButton.class);
    target.cancelTransFab = Utils.findRequiredViewAsType(source, R.id.fab2, "field 'cancelTransFab'", FloatingActionButton.class);
    target.actionFam = Utils.findRequiredViewAsType(source, R.id.fam, "field 'actionFam'", FloatingActionMenu.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ObservableScrollView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.progressBar = null;
    target.flexibleSpace = null;
    target.imageViewPager = null;
    target.mainContainer = null;
    target.frameScrollView = null;
    target.transFab = null;
    target.cancelTransFab = null;
    target.actionFam = null;
    target.scrollView = null;
    target.swipeRefresh = null;

    this.target = null;
  }
}
