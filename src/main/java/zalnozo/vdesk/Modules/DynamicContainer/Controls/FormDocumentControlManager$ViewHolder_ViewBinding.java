/*
 * Binds the three TextViews of FormDocumentControlManager.ViewHolder by id and releases them
 * again. The constructor looks each view up in source and writes it straight into the holder's
 * fields, which therefore cannot be private; Utils.findRequiredViewAsType fails when a view is
 * missing or of another type. unbind nulls those fields and the target, so a second call throws
 * IllegalStateException.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class FormDocumentControlManager$ViewHolder_ViewBinding<T extends FormDocumentControlManager.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FormDocumentControlManager$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field \'value\'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field \'label\'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field \'description\'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.value = null;
    target.label = null;
    target.description = null;

    this.target = null;
  }
}
