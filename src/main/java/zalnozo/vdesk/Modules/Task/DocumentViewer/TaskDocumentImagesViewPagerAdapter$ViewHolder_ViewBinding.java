/*
 * Wires a pager page's views to a TaskDocumentImagesViewPagerAdapter.ViewHolder. The constructor
 * looks up five views in the inflated page by resource id and stores them in the holder's fields,
 * and unbind clears those fields and forgets the holder.
 */
package zalnozo.vdesk.Modules.Task.DocumentViewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class TaskDocumentImagesViewPagerAdapter$ViewHolder_ViewBinding<T extends TaskDocumentImagesViewPagerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TaskDocumentImagesViewPagerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws when its id is absent from source or the view has another class;
    // the quoted field name describes the field in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.textProtectionView = Utils.findRequiredView(source, R.id.textProtectionView, "field 'textProtectionView'");
    target.documentPositionView = Utils.findRequiredViewAsType(source, R.id.documentPosition, "field 'documentPositionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.group = null;
    target.label = null;
    target.textProtectionView = null;
    target.documentPositionView = null;

    this.target = null;
  }
}
