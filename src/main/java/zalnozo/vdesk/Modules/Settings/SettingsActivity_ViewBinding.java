/*
 * Connects SettingsActivity's annotated fields and click methods to the views under a given root.
 * The constructor looks up each required view, stores it in the activity's field, and attaches
 * debouncing click listeners that forward to onThumbnailsClick, onImagesClick and
 * onLicencesItemClick. The three clicked views are kept in fields, so unbind can detach their
 * listeners and clear every reference. After that the binding cannot be used again.
 */
package zalnozo.vdesk.Modules.Settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  private View view2131296670;

  private View view2131296667;

  private View view2131296517;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes the lookup throw; the string names the field
    // in the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.serverAddress = Utils.findRequiredViewAsType(source, R.id.setting_server_text, "field 'serverAddress'", TextView.class);
    target.fingerprintConfigClear = Utils.findRequiredViewAsType(source, R.id.fingerprintConfig, "field 'fingerprintConfigClear'", LinearLayout.class);
    target.privacyPolicyWrapper = Utils.findRequiredViewAsType(source, R.id.privacy_policy_wrapper, "field 'privacyPolicyWrapper'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.setting_thumbnails, "method 'onThumbnailsClick'");
    view2131296670 = view;
    // The debouncing listener ignores further clicks until its re-enable message runs on the main
    // thread, so a quick double tap is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onThumbnailsClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_images, "method 'onImagesClick'");
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImagesClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.licences, "method 'onLicencesItemClick'");
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLicencesItemClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.serverAddress = null;
    target.fingerprintConfigClear = null;
    target.privacyPolicyWrapper = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // listeners.
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;

    this.target = null;
  }
}
