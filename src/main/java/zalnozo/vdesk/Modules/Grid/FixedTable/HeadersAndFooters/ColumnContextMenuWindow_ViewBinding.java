/*
 * Fills the four bound view fields of a ColumnContextMenuWindow by id from a source view, and
 * clears them again on unbind. Each lookup is required, so a layout missing any of these ids fails
 * during construction with a message naming the field.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class ColumnContextMenuWindow_ViewBinding<T extends ColumnContextMenuWindow> implements Unbinder {
  protected T target;

  @UiThread
  public ColumnContextMenuWindow_ViewBinding(T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.filterGroup = Utils.findRequiredView(source, R.id.filter, "field 'filterGroup'");
    target.sortGroup = Utils.findRequiredView(source, R.id.sort, "field 'sortGroup'");
    target.summaryGroup = Utils.findRequiredView(source, R.id.summary, "field 'summaryGroup'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.filterGroup = null;
    target.sortGroup = null;
    target.summaryGroup = null;

    this.target = null;
  }
}
