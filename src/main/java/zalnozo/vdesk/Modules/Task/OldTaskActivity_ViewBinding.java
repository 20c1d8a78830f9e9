/*
 * Binds the views of an OldTaskActivity layout to the activity's fields and later releases them.
 * The constructor looks up each id in the source view and assigns the result to the matching
 * target field, casting it to the given type where one is passed. unbind sets every one of those
 * fields, and the stored target, back to null. The constructor needs a source view that already
 * contains the layout, and unbind works only once per binding.
 */
package zalnozo.vdesk.Modules.Task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import zalnozo.vdesk.R;

/**
 * Generated file. Do not modify!
 */
public class OldTaskActivity_ViewBinding<T extends OldTaskActivity> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind call is detected.
     */
    protected T target;

    @UiThread
    public OldTaskActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is not found in source; the quoted field name is used in
        // that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'imageViewPager'", ViewPager.class);
        target.transFab = Utils.findRequiredViewAsType(source, R.id.fab1, "field 'transFab'", FloatingActionButton.class);
        target.cancelTransFab = Utils.findRequiredViewAsType(source, R.id.fab2, "field 'cancelTransFab'", FloatingActionButton.class);
        // Fields bound without a type argument receive a plain View, so no cast is checked for
        // them.
        target.mFlexibleSpaceView = Utils.findRequiredView(source, R.id.flexible_space, "field 'mFlexibleSpaceView'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ObservableScrollView.class);
        target.toolsHeader = Utils.findRequiredView(source, R.id.toolHeader, "field 'toolsHeader'");
        target.noToolsTextView = Utils.findRequiredView(source, R.id.noToolsTextView, "field 'noToolsTextView'");
        target.bodyProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'bodyProgressBar'");
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawer'", DrawerLayout.class);
        // Typed as AbsListView, so the layout element may be any list or grid view that extends
        // it.
        target.toolsContainer = Utils.findRequiredViewAsType(source, R.id.tools_container, "field 'toolsContainer'", AbsListView.class);
        target.toolProgress = Utils.findRequiredView(source, R.id.toolsProgress, "field 'toolProgress'");
        target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbarWrapper, "field 'toolbarWrapper'", ViewGroup.class);
        target.frameScrollView = Utils.findRequiredView(source, R.id.fragmeScrollView, "field 'frameScrollView'");
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    /**
     * Subclasses that override this method must call super so that these fields are cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call, made after the target was cleared, fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields drops the activity's references to its views, so the views are not
        // kept alive by these fields.
        target.toolbar = null;
        target.title = null;
        target.imageViewPager = null;
        target.transFab = null;
        target.cancelTransFab = null;
        target.mFlexibleSpaceView = null;
        target.scrollView = null;
        target.toolsHeader = null;
        target.noToolsTextView = null;
        target.bodyProgressBar = null;
        target.drawer = null;
        target.toolsContainer = null;
        target.toolProgress = null;
        target.toolbarWrapper = null;
        target.frameScrollView = null;
        target.swipeRefresh = null;

        // Clearing the target last marks this binding as used, so any later unbind call hits the
        // check above.
        this.target = null;
    }
}
