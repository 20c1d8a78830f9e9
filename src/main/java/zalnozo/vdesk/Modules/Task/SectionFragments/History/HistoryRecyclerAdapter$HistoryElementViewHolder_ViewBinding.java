/*
 * Binds and releases the five view fields of one history row holder. The constructor looks up each
 * view by id in the row view and assigns it to the holder. unbind later sets all five to null and
 * drops the holder, so it can run only once per binding.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.History;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

// Generated code from Butter Knife. Do not modify!
public class HistoryRecyclerAdapter$HistoryElementViewHolder_ViewBinding<T extends HistoryRecyclerAdapter.HistoryElementViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled in; unbind sets it to null, which marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public HistoryRecyclerAdapter$HistoryElementViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is missing from the row or
    // the view has another type, so every row layout must contain all five ids.
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.closeUserNameTextView = Utils.findRequiredViewAsType(source, R.id.closeUserName, "field 'closeUserNameTextView'", TextView.class);
    target.typeNameTextView = Utils.findRequiredViewAsType(source, R.id.typeName, "field 'typeNameTextView'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelTextView = null;
    target.descriptionTextView = null;
    target.closeUserNameTextView = null;
    target.typeNameTextView = null;
    target.rootView = null;

    this.target = null;
  }
}
