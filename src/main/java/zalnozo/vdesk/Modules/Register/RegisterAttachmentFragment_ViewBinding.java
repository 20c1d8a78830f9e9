/*
 * Attaches four child views of a source view to fields of a target fragment when constructed, and
 * clears those fields again on unbind. The constructor must run first; unbind then nulls each
 * field and drops the target, so a second unbind throws IllegalStateException.
 */
package zalnozo.vdesk.Modules.Register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.Controls.DynamicGrid.DynamicGridWithHeaderAndFooter;
import zalnozo.vdesk.R;

public class RegisterAttachmentFragment_ViewBinding<T extends RegisterAttachmentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterAttachmentFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches the source view by id and casts to the given class; the quoted text
    // names the field in the error raised when the view is missing.
    target.attachmentContainer = Utils.findRequiredViewAsType(source, R.id.attachmenContainer, "field 'attachmentContainer'", DynamicGridWithHeaderAndFooter.class);
    target.formContent = Utils.findRequiredView(source, R.id.formContent, "field 'formContent'");
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionTextView'", EditText.class);
    target.attachmentImgView = Utils.findRequiredViewAsType(source, R.id.imgSelector, "field 'attachmentImgView'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.attachmentContainer = null;
    target.formContent = null;
    target.descriptionTextView = null;
    target.attachmentImgView = null;

    this.target = null;
  }
}
