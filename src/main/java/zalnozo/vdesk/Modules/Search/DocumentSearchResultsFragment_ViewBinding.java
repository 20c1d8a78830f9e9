/*
 * Connects the fragment's four view fields to the views with matching ids in source.
 * Utils.findRequiredView fails when a view is missing. unbind nulls the fields and drops the
 * target.
 */
package zalnozo.vdesk.Modules.Search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class DocumentSearchResultsFragment_ViewBinding<T extends DocumentSearchResultsFragment>
implements Unbinder {
  protected T target;

  @UiThread
  public DocumentSearchResultsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.noItemsView = Utils.findRequiredView(source, R.id.noItemsTextView, "field 'noItemsView'");
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.documentContainer = Utils.findRequiredViewAsType(source, R.id.dataContainer, "field 'documentContainer'", ListView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noItemsView = null;
    target.progressBar = null;
    target.documentContainer = null;
    target.swipeRefresh = null;

    this.target = null;
  }
}
