/*
 * Connects the fragment's typeContainer and progressBar fields to views in the inflated layout,
 * and sets them back to null on unbind. A second unbind throws because the target has already been
 * cleared.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class DocumentTypesFragment_ViewBinding<T extends DocumentTypesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DocumentTypesFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if the view is not a ListView, naming the
    // field in the message.
    target.typeContainer = Utils.findRequiredViewAsType(source, R.id.typeContainer, "field 'typeContainer'", ListView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @CallSuper
  @Override public void unbind() {
    T target = this.target;
    // The target is nulled below, so calling unbind twice fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.typeContainer = null;
    target.progressBar = null;

    this.target = null;
  }
}
