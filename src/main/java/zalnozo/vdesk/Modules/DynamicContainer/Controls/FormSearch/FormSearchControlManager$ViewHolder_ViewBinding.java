/*
 * Wires the search control's view holder to its layout. The superclass binds the
 * required-indicator view, then this binds the label TextView and the value EditText. `unbind`
 * clears them again.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.InputOutputControlManager$BaseIOControlViewHolder_ViewBinding;
import zalnozo.vdesk.R;

public class FormSearchControlManager$ViewHolder_ViewBinding<T extends FormSearchControlManager.ViewHolder> extends InputOutputControlManager$BaseIOControlViewHolder_ViewBinding<T> {
  @UiThread
  public FormSearchControlManager$ViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    // `findRequiredViewAsType` throws if the layout lacks the id or the view has another type, so
    // the layout must supply both views.
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.valueEditText = Utils.findRequiredViewAsType(source, R.id.value, "field 'valueEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Captured before `super.unbind()`, which sets `this.target` to null and throws on a second
    // call.
    T target = this.target;

    super.unbind();

    target.label = null;
    target.valueEditText = null;
  }
}
