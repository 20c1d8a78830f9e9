/*
 * Login screen that connects its form fields to LoginPresenter and carries out the presenter's
 * callbacks: it fills and reads fields, shows errors and progress, starts QR scans and opens the
 * desk. Fingerprint login moves between this activity and FingerprintFragmentDialog. fromFinger
 * marks the current attempt as a fingerprint one. encryptAfterLogin makes the next successful
 * password login offer to store itself. latestAttemptType is saved to private preferences when a
 * login succeeds, so the next start can open the fingerprint dialog by itself. The settings
 * database helper lives from onCreate to onDestroy, and only one login request at a time is kept
 * for cancelling.
 */
package zalnozo.vdesk.Modules.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.Database.SettingsDataBaseHelper;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.Fingerprint.StoredAuthManager;
import zalnozo.vdesk.Modules.QrDecoder.QrDecoderActivity;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;
import zalnozo.vdesk.Utils.SnackbarVDesk;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.QrCodeLoginModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.LoginRequest;

/**
 * Login form: password, domain, QR code and fingerprint login, all run by LoginPresenter. Opens
 * the desk once logged in.
 */
public class LoginActivity extends BaseSpiceActivity implements ILoginView, IQrLoginProvider {

    public static final String LOGOUT_TAG = "logout";
    private static final String ADDRESS_TAG = "address";
    private static final String CAME_FROM_ADFS_TAG = "cameFromAdfs";

    /**
     * These private preferences hold only the last login kind. The server address goes to the
     * default preferences instead.
     */
    private static final String LOGIN_PREFS = "LoginActivity";
    private static final String LATEST_ATTEMPT_TAG = "latestAttemptType";
    private static final String USER_SITE_ADDRESS_TAG = "userSiteAddress";
    /**
     * Saved in LATEST_ATTEMPT_TAG. Only LOGIN_ATTEMPT_FINGERPRINT is tested, in onStart, and any
     * other or missing value means password.
     */
    private static final int LOGIN_ATTEMPT_PASSWORD = 10;
    private static final int LOGIN_ATTEMPT_FINGERPRINT = 20;
    private static final int QR_SCAN_REQUEST = 21;

    protected ScrollView contentContainer;
    protected FrameLayout contentWrapper;
    protected Toolbar toolbar;
    protected View loginButton;
    protected View QrLoginButton;
    protected SwitchCompat passwordSaveSwitch;
    protected EditText usernameEditText;
    protected EditText passwordEditText;
    protected EditText serverAddressEditText;
    protected EditText domain_EditText;
    protected View foreground;
    protected View progressBarWrapper;
    protected View mainLayout;
    protected CheckBox domainCheckBox;
    protected ImageView toolbarLogo;
    protected View fingerprintContainer;
    protected View blackScreen;

    private ILoginPresenter presenter;
    private ILoginWrapper loginWrapper;
    private IQrLoginManager qrLoginManager;
    private LoginRequest currentLoginRequest;

    private boolean logout;
    private boolean started = false;
    private boolean fromFinger = false;
    /**
     * Set when a fingerprint dialog found nothing stored, and read once in onLoginSuccess.
     */
    private boolean encryptAfterLogin = false;
    private int latestAttemptType = LOGIN_ATTEMPT_PASSWORD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views are bound here, before setSupportActionBar and setupListeners use them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupListeners();

        Bundle extras = getIntent().getExtras();
        logout = extras != null && extras.getBoolean(LOGOUT_TAG, false);

        loginWrapper = new SettingsDataBaseHelper(this);
        // The presenter gets the logout flag when it is built and decides in onStarted whether to
        // log out or log in by itself.
        presenter = new LoginPresenter(this, this, loginWrapper, logout, getResources());

        // Only an intent marked as coming from ADFS, and carrying an address, replaces the server
        // field.
        if (extras != null && extras.getBoolean(CAME_FROM_ADFS_TAG, false) && extras.getString(ADDRESS_TAG) != null)
            updateServerAddress(extras.getString(ADDRESS_TAG));

        if (isFingerprintAvailable())
            fingerprintContainer.setVisibility(View.VISIBLE);
    }

    private void setupListeners() {
        // Both form logins clear fromFinger and mark a password attempt. Without this, a failed
        // password login could be treated by checkIsFromFinger as a stale fingerprint login and
        // remove the stored one.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFromFinger(false);
                setLatestAttemptType(LOGIN_ATTEMPT_PASSWORD);
                presenter.onLoginButtonClicked();
            }
        });
        QrLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFromFinger(false);
                setLatestAttemptType(LOGIN_ATTEMPT_PASSWORD);
                presenter.onQrLoginButtonClicked();
            }
        });
        domainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The domain field is shown only while the box is checked.
                domain_EditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The presenter logs out or logs on by itself once; auto logon runs behind the black screen,
     * otherwise a last login by fingerprint opens the fingerprint dialog again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The presenter gets the spice manager on every start, not only the first.
        setupSpiceManager();
        if (!started) {
            started = true;
            if (getAutoLogonValue()) {
                blackScreen.setVisibility(View.VISIBLE);
            } else if (!logout && getLoginPreferences(this).getInt(LATEST_ATTEMPT_TAG, LOGIN_ATTEMPT_PASSWORD) == LOGIN_ATTEMPT_FINGERPRINT
                    && isFingerprintAvailable() && StoredAuthManager.configExists(this)) {
                fingerprintLoginAction();
            }
            // The presenter is started last, after the black screen or fingerprint dialog is
            // already in place.
            presenter.onStarted();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database connection opened in onCreate.
        loginWrapper.closeConnection();
        super.onDestroy();
    }

    private boolean isFingerprintAvailable() {
        // The SDK check comes first, so checkFingerprintAvailability is only reached on Android M
        // or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintImplementation.checkFingerprintAvailability(this);
    }

    public void fingerprintLoginAction() {
        if (isFingerprintAvailable())
            showFingerprintDialog(FingerprintFragmentDialog.MODE_DECRYPT);
        else
            SnackbarVDesk.showErrorSnackbar(this, R.string.fingerprint_system_disabled);
    }

    private void showFingerprintDialog(int mode) {
        // Both modes use the same tag, so the fragment manager knows the dialog under one name.
        FingerprintFragmentDialog.newInstance(mode).show(getSupportFragmentManager(), FingerprintFragmentDialog.TAG);
    }

    private static SharedPreferences getLoginPreferences(Context context) {
        return context.getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Called when the stored fingerprint config was removed, so the next start no longer offers
     * the fingerprint dialog by itself.
     */
    public static void onFingerprintConfigCleared(Context context) {
        // commit() writes the change at once rather than in the background.
        getLoginPreferences(context).edit().remove(LATEST_ATTEMPT_TAG).commit();
    }

    /**
     * Removes all three parts of the fingerprint state: the encrypted file, the stored fingerprint
     * user and the saved attempt type.
     */
    private void clearFingerprintConfig() {
        StoredAuthManager.clearCurrentConfig(this);
        StoredAuthManager.saveUsernameFromFinger(this, "");
        onFingerprintConfigCleared(this);
    }

    @Override
    public void runQrScanActivity(IQrLoginManager loginManager) {
        // The manager is kept so onActivityResult can pass it the scan text.
        qrLoginManager = loginManager;
        startActivityForResult(new Intent(this, QrDecoderActivity.class), QR_SCAN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled scans, missing data or a missing manager are ignored.
        if (requestCode == QR_SCAN_REQUEST && resultCode == Activity.RESULT_OK && data != null && qrLoginManager != null) {
            String scanData = data.getStringExtra(QrDecoderActivity.QR_RESULT_TAG);
            if (scanData != null)
                qrLoginManager.passQrScanData(scanData);
        }
    }

    @Override
    public String getUsername() {
        // Username, server and domain are trimmed. The password is not, so spaces stay part of it.
        return usernameEditText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEditText.getText().toString();
    }

    @Override
    public String getServerAddress() {
        return serverAddressEditText.getText().toString().trim();
    }

    @Override
    public String getDomainName() {
        return domain_EditText.getText().toString().trim();
    }

    @Override
    public boolean getAutoLogonValue() {
        return passwordSaveSwitch.isChecked();
    }

    @Override
    public boolean getDomainActiveValue() {
        return domainCheckBox.isChecked();
    }

    @Override
    public void updateUsername(String username) {
        usernameEditText.setText(username);
    }

    @Override
    public void updatePassword(String password) {
        passwordEditText.setText(password);
    }

    @Override
    public void updateServerAddress(String serverAddress) {
        serverAddressEditText.setText(serverAddress);
    }

    @Override
    public void updateDomainName(String domainName) {
        domain_EditText.setText(domainName);
    }

    @Override
    public void updateAutoLogon(boolean isActive) {
        passwordSaveSwitch.setChecked(isActive);
    }

    @Override
    public void updateDomainActive(boolean isActive) {
        domainCheckBox.setChecked(isActive);
        // Visibility is set here as well because setChecked does not call the listener when the
        // state does not change.
        domain_EditText.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    /**
     * A password login of another user than the one stored for fingerprint login removes that
     * stored login.
     */
    @Override
    public void validateUser(String username) {
        // The comparison is exact against the trimmed form text, so "Anna" and "anna" count as
        // different users and the stored login is removed.
        if (!fromFinger && !username.equals(getUsername())) {
            clearFingerprintConfig();
            Toast.makeText(this, getString(R.string.login_other_user_fingerprint, username), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showNoUsernameMessage() {
        // Each missing-field message marks the field with an error and moves focus to it.
        usernameEditText.setError(getString(R.string.login_no_username));
        usernameEditText.requestFocus();
    }

    @Override
    public void showNoPasswordMessage() {
        passwordEditText.setError(getString(R.string.login_no_password));
        passwordEditText.requestFocus();
    }

    @Override
    public void showNoServerAddressMessage() {
        serverAddressEditText.setError(getString(R.string.login_no_server));
        serverAddressEditText.requestFocus();
    }

    @Override
    public void showLoginFailure() {
        SnackbarVDesk.showErrorSnackbar(this, R.string.login_failure);
    }

    @Override
    public void startLoginProcess(ILoginModel loginModel) {
        // Entry point for the model that the fingerprint dialog decrypted.
        presenter.startLoginProcessWithModel(loginModel);
    }

    /**
     * After a fingerprint dialog found nothing stored, the login just made is offered for storing
     * before the desk opens.
     */
    @Override
    public void onLoginSuccess() {
        if (encryptAfterLogin && !fromFinger && isFingerprintAvailable()) {
            // The flag is cleared before the dialog opens, so a second success does not offer
            // storing again. The attempt type is then saved through the dialog's callbacks.
            encryptAfterLogin = false;
            showFingerprintDialog(FingerprintFragmentDialog.MODE_ENCRYPT);
        } else {
            // The attempt type is saved before navigateToMainScene finishes the activity.
            saveLatestAttemptType();
            navigateToMainScene();
        }
    }

    @Override
    public void showLoginError(String error) {
        showError(error);
    }

    @Override
    public void showError(String s) {
        // The black screen from auto logon is hidden so the form and the error are visible.
        blackScreen.setVisibility(View.GONE);
        SnackbarVDesk.showErrorLongSnackbar(this, s);
    }

    @Override
    public void refreshQrModelValues(QrCodeLoginModel qrCodeLoginModel) {
        updateUsername(qrCodeLoginModel.getLogin());
        // The password field is blanked so that no earlier typed password stays beside the values
        // from the QR code.
        updatePassword("");
        updateServerAddress(qrCodeLoginModel.getServerAddress());
        updateDomainName(qrCodeLoginModel.getDomainName());
    }

    @Override
    public void setupSpiceManager() {
        presenter.setSpiceManager(getSpiceManager());
    }

    /**
     * A new login may be another user or server, so the cached menu and work item fields are
     * dropped.
     */
    @Override
    public void removeFromSharedPref() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove(Commons.systemMenuFetchedTag).commit();
        DeskActivity.removeWorkitemFields(this);
    }

    /**
     * Only the newest login request may deliver a result; an earlier one still running is
     * cancelled.
     */
    @Override
    public void registerLoginRequest(LoginRequest loginRequest) {
        // The running request is cancelled only while the spice manager is started.
        if (currentLoginRequest != null && getSpiceManager().isStarted())
            getSpiceManager().cancel(currentLoginRequest);
        currentLoginRequest = loginRequest;
    }

    @Override
    public void unregisterLoginRequest() {
        currentLoginRequest = null;
    }

    @Override
    public void registerActionToAnalytics(String category, String action, String label) {
        getGoogleTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    @Override
    public void setFromFinger(boolean b) {
        fromFinger = b;
    }

    /**
     * A fingerprint login the server refused holds an outdated password, so it is removed.
     */
    @Override
    public void checkIsFromFinger() {
        if (fromFinger) {
            // The flag is cleared first, so a second call does not remove the config again or show
            // the toast twice.
            fromFinger = false;
            clearFingerprintConfig();
            Toast.makeText(this, R.string.login_fingerprint_config_removed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setLatestAttemptType(int attemptType) {
        latestAttemptType = attemptType;
    }

    @Override
    public void saveLatestAttemptType() {
        getLoginPreferences(this).edit().putInt(LATEST_ATTEMPT_TAG, latestAttemptType).commit();
    }

    @Override
    public void setModeFingerprintEncrypt() {
        encryptAfterLogin = true;
    }

    @Override
    public void navigateToMainScene() {
        Intent intent = new Intent(this, DeskActivity.class);
        // Clearing the task leaves the login screen out of the back stack. finish() below also
        // ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    @Override
    public void saveServerAddressToPrefs(String serverAddressString) {
        // Written to the default preferences under USER_SITE_ADDRESS_TAG, apart from the login
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(USER_SITE_ADDRESS_TAG, serverAddressString).commit();
    }

    @Override
    public void disableFocus() {
        View focused = getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token of the view that had focus is used to hide the soft keyboard.
            inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void setFocusOnView() {
        // An empty username field gets focus, otherwise the password field does.
        if (getUsername().length() == 0)
            usernameEditText.requestFocus();
        else
            passwordEditText.requestFocus();
    }

    @Override
    public void showProgressBar() {
        foreground.setVisibility(View.VISIBLE);
        progressBarWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        foreground.setVisibility(View.GONE);
        progressBarWrapper.setVisibility(View.GONE);
        // The black screen is hidden as well, so the form shows again when an auto logon stops.
        blackScreen.setVisibility(View.GONE);
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Login";
    }
}
