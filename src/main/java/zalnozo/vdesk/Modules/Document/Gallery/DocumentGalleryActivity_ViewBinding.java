/*
 * Binds and clears the gallery activity's views. The constructor finds each required view by id in
 * the source view and writes it straight into the activity's protected fields, failing with the
 * quoted field name if one is absent. unbind nulls those fields and the target, so a second unbind
 * throws IllegalStateException.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.Controls.LockableViewPager;
import zalnozo.vdesk.R;

public class DocumentGalleryActivity_ViewBinding<T extends DocumentGalleryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DocumentGalleryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imagePositionTextView = Utils.findRequiredViewAsType(source, R.id.imagePosition, "field 'imagePositionTextView'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LockableViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarWrapper = Utils.findRequiredViewAsType(source, R.id.toolbarWrapper, "field 'toolbarWrapper'", ViewGroup.class);
    // background is kept as a plain View, so no type is checked for it.
    target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imagePositionTextView = null;
    target.viewPager = null;
    target.toolbar = null;
    target.toolbarWrapper = null;
    target.background = null;

    this.target = null;
  }
}
