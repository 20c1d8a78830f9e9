/*
 * Binds the activity's title, toolbar, main container, progress bar and scroll view from the given
 * root view when constructed, and sets those same fields back to null in unbind.
 */
package zalnozo.vdesk.Modules.DynamicContainer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class DynamicContainerActivity_ViewBinding<T extends DynamicContainerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DynamicContainerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // change surfaces at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", LinearLayout.class);
    // The progressBar field is bound to the view with id centerProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.centerProgressBar, "field 'progressBar'", ProgressBar.class);
    target.containerScrollView = Utils.findRequiredViewAsType(source, R.id.containerScrollView, "field 'containerScrollView'", ScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.toolbar = null;
    target.mainContainer = null;
    target.progressBar = null;
    target.containerScrollView = null;

    this.target = null;
  }
}
