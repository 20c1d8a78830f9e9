/*
 * Wires the views of the desk screen into fields of a DeskActivity and later releases them. The
 * constructor looks up each required id under the given root view and stores the result on the
 * target. unbind clears those same fields and drops the target reference, so each binding can be
 * released only once.
 */
package zalnozo.vdesk.Modules.Desk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;

import zalnozo.vdesk.R;

public class DeskActivity_ViewBinding<T extends DeskActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DeskActivity_ViewBinding(T target, View source) {
        // The target reference is what unbind uses to reach the fields, and it also marks whether
        // the binding is still live.
        this.target = target;

        // Each required lookup throws if the id is absent from the inflated layout. The typed
        // lookups also throw if the view has a different class, so a layout edit that drops or
        // retypes one of these ids fails here, when the screen is bound.
        target.cardContainer  = Utils.findRequiredViewAsType(source, R.id.cardContainer, "field 'cardContainer'", ListView.class);
        target.toolbar        = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
        // toolbarWrapper, progressBar and noItems use the untyped lookup and are stored as plain
        // View.
        target.toolbarWrapper = Utils.findRequiredView(source, R.id.toolbarWrapper, "field 'toolbarWrapper'");
        target.drawerLayout   = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.swipeRefresh   = Utils.findRequiredViewAsType(source, R.id.swipeRefresh,"field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.progressBar    = Utils.findRequiredView(source, R.id.progressBar,"field 'progressBar'");
        target.noItems        = Utils.findRequiredView(source, R.id.noItemsTextView,"field 'noItems'");
        target.title          = Utils.findRequiredViewAsType(source, R.id.title,"field 'title'", TextView.class);
        target.toTopFab       = Utils.findRequiredViewAsType(source, R.id.toTopFab, "field 'toTopFab'", FloatingActionButton.class);
        target.filterRecycler = Utils.findRequiredViewAsType(source, R.id.filter_recycler, "field 'filterRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cardContainer  = null;
        target.toolbar        = null;
        target.toolbarWrapper = null;
        target.drawerLayout   = null;
        target.swipeRefresh   = null;
        target.progressBar    = null;
        target.noItems        = null;
        target.title          = null;
        target.toTopFab       = null;
        target.filterRecycler = null;

        // Dropping the reference lets the activity be collected even if this object outlives it,
        // and arms the check above.
        this.target = null;
    }
}
