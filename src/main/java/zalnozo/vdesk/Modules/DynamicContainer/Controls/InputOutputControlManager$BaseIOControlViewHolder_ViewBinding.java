/*
 * Shared binding for input/output view holders: it binds the required-indicator view and clears it
 * on `unbind`. Subclass bindings extend it to bind their own views.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class InputOutputControlManager$BaseIOControlViewHolder_ViewBinding<T extends InputOutputControlManager.BaseIOControlViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InputOutputControlManager$BaseIOControlViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no `requiredIndicator` view.
    target.requiredIndicatorView = Utils.findRequiredView(source, R.id.requiredIndicator, "field 'requiredIndicatorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.requiredIndicatorView = null;

    this.target = null;
  }
}
