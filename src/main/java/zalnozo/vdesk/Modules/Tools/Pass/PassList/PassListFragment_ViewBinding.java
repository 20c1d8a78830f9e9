/*
 * Binds the pass list fragment's views with Butter Knife. The constructor finds each required view
 * by id under the given root and sets the matching fragment field, and unbind nulls them all and
 * forgets the fragment. A missing or mistyped view makes the constructor throw.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.Controls.AnimatedExpandableListView;
import zalnozo.vdesk.R;

public class PassListFragment_ViewBinding<T extends PassListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PassListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The list must be the custom animated list type, because the fragment calls its animated
    // expand and collapse.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", AnimatedExpandableListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.transition_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.transition_text, "field 'title'", TextView.class);
    target.progress = Utils.findRequiredView(source, R.id.progressBar, "field 'progress'");
    target.flatMessage = Utils.findRequiredViewAsType(source, R.id.no_addressees, "field 'flatMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.toolbar = null;
    target.title = null;
    target.progress = null;
    target.flatMessage = null;

    this.target = null;
  }
}
