/*
 * Binds the About screen's views into an AboutActivity, wires its send button, and releases both
 * in unbind. The constructor looks up each view by id in the source view and stores it in the
 * target's fields, failing at once if any required view is missing. unbind clears those fields and
 * the click listener, and it may run only once.
 */
package zalnozo.vdesk.Modules.About;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  private View sendButton;

  @UiThread
  public AboutActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", TextView.class);
    sendButton = Utils.findRequiredView(source, R.id.sendButton, "method 'sendButtonClick'");
    // The debouncing listener forwards clicks to sendButtonClick. The button reference is kept so
    // that unbind can detach the listener later.
    sendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sendButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleText = null;
    target.descriptionText = null;

    sendButton.setOnClickListener(null);
    sendButton = null;

    this.target = null;
  }
}
