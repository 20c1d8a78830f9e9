/*
 * Binds the pass details fragment's views with Butter Knife. The constructor looks up each view by
 * id under the given root and stores it in the fragment's fields, and unbind clears them again. A
 * binding is used once: unbind must follow the constructor and may run only once.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class PassDetailsFragment_ViewBinding<T extends PassDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PassDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has another type, and the
    // quoted field text goes into that error. The toolbar and title use the same transition ids as
    // the list screen.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.transition_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.transition_text, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.beforeDate = Utils.findRequiredViewAsType(source, R.id.before_date, "field 'beforeDate'", EditText.class);
    target.prioritySpinner = Utils.findRequiredViewAsType(source, R.id.priority, "field 'prioritySpinner'", Spinner.class);
    target.noteEditText = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteEditText'", EditText.class);
    target.priorityWrapper = Utils.findRequiredView(source, R.id.priority_wrapper, "field 'priorityWrapper'");
    target.foreground = Utils.findRequiredView(source, R.id.foreground, "field 'foreground'");
    target.smoothProgressWrapper = Utils.findRequiredView(source, R.id.smoothProgressWrapper, "field 'smoothProgressWrapper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here, so fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.subtitle = null;
    target.beforeDate = null;
    target.prioritySpinner = null;
    target.noteEditText = null;
    target.priorityWrapper = null;
    target.foreground = null;
    target.smoothProgressWrapper = null;

    this.target = null;
  }
}
