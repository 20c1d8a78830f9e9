/*
 * Attaches the number control's value field and label view to its holder, and detaches them again.
 * The constructor binds the superclass's views first and then these two; unbind reverses the
 * order.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class FormNumberControlManager$ViewHolder_ViewBinding<T extends FormNumberControlManager.ViewHolder>
        extends InputOutputControlManager$BaseIOControlViewHolder_ViewBinding<T> {
    @UiThread
    public FormNumberControlManager$ViewHolder_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing or the view has the wrong class; the
        // quoted text names the field in that error.
        target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", EditText.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() runs, so the two fields are cleared through the
        // reference taken first.
        T target = this.target;

        super.unbind();

        target.value = null;
        target.label = null;
    }
}
