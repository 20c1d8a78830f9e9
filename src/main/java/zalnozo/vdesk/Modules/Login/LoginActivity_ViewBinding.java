/*
 * Fills LoginActivity's view fields with views found by id under a source view, and connects the
 * fingerprint container's click to fingerprintLoginAction. unbind clears every field and the
 * listener, and may run only once per binding. Both methods are meant for the UI thread.
 */
package zalnozo.vdesk.Modules.Login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zalnozo.vdesk.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Nulled by unbind; it also marks the binding as already cleared.
   */
  protected T target;

  /**
   * Kept apart from the target field so unbind can still remove the click listener after the
   * target's fields are nulled.
   */
  private View fingerprintContainerView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has the wrong type.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", ScrollView.class);
    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.contentWrapper, "field 'contentWrapper'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    target.loginButton = Utils.findRequiredView(source, R.id.loginButton, "field 'loginButton'");
    target.QrLoginButton = Utils.findRequiredView(source, R.id.QrLoginButton, "field 'QrLoginButton'");
    target.passwordSaveSwitch = Utils.findRequiredViewAsType(source, R.id.passwordSaveSwitch, "field 'passwordSaveSwitch'", SwitchCompat.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.usernameEditText, "field 'usernameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.serverAddressEditText = Utils.findRequiredViewAsType(source, R.id.server_addressEditText, "field 'serverAddressEditText'", EditText.class);
    target.domain_EditText = Utils.findRequiredViewAsType(source, R.id.domain_EditText, "field 'domain_EditText'", EditText.class);
    target.foreground = Utils.findRequiredView(source, R.id.foreground, "field 'foreground'");
    target.progressBarWrapper = Utils.findRequiredView(source, R.id.smoothProgressWrapper, "field 'progressBarWrapper'");
    target.mainLayout = Utils.findRequiredView(source, R.id.mainContent, "field 'mainLayout'");
    target.domainCheckBox = Utils.findRequiredViewAsType(source, R.id.domain_CheckBox, "field 'domainCheckBox'", CheckBox.class);
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.toolbarLogo, "field 'toolbarLogo'", ImageView.class);
    // One lookup serves the target field, the local reference and the listener.
    view = Utils.findRequiredView(source, R.id.fingerprintContainer, "field 'fingerprintContainer' and method 'fingerprintLoginAction'");
    target.fingerprintContainer = view;
    fingerprintContainerView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables, so a
    // double tap does not start fingerprintLoginAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fingerprintLoginAction();
      }
    });
    target.blackScreen = Utils.findRequiredView(source, R.id.blackScreen, "field 'blackScreen'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.contentWrapper = null;
    target.toolbar = null;
    target.loginButton = null;
    target.QrLoginButton = null;
    target.passwordSaveSwitch = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.serverAddressEditText = null;
    target.domain_EditText = null;
    target.foreground = null;
    target.progressBarWrapper = null;
    target.mainLayout = null;
    target.domainCheckBox = null;
    target.toolbarLogo = null;
    target.fingerprintContainer = null;
    target.blackScreen = null;

    // Removing the listener drops the view's reference to the anonymous listener, which captures
    // the target.
    fingerprintContainerView.setOnClickListener(null);
    fingerprintContainerView = null;
  }
}
