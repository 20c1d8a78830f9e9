/*
 * View side of the login screen. Getters read the form fields, update methods write them, and show
 * methods report missing input and login errors. It also registers and unregisters the login
 * request, keeps fingerprint state (the from-finger flag, the latest attempt type and encrypt
 * mode) and saves the server address. Because it extends IProgress, implementers also provide
 * those progress methods.
 */
package zalnozo.vdesk.Modules.Login;

import zalnozo.vdesk.Common.IProgress;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.QrCodeLoginModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.LoginRequest;

public interface ILoginView extends IProgress {


    String getUsername();

    String getPassword();

    String getServerAddress();

    String getDomainName();

    boolean getAutoLogonValue();

    boolean getDomainActiveValue();

    void updateUsername(String username);

    void updatePassword(String password);

    void updateServerAddress(String serverAddress);

    void updateDomainName(String domainName);

    void updateAutoLogon(boolean isActive);

    void updateDomainActive(boolean isActive);

    void validateUser(String username);

    void showNoUsernameMessage();

    void showNoPasswordMessage();

    void showNoServerAddressMessage();

    void showLoginFailure();

    void startLoginProcess(ILoginModel loginModel);

    void onLoginSuccess();

    void showLoginError(String error);

    void showError(String s);

    void refreshQrModelValues(QrCodeLoginModel qrCodeLoginModel);

    void setupSpiceManager();

    void removeFromSharedPref();

    /**
     * Takes the request to track; unregisterLoginRequest takes no argument, so one request is
     * tracked at a time.
     */
    void registerLoginRequest(LoginRequest loginRequest);

    void unregisterLoginRequest();

    void registerActionToAnalytics(String category, String action, String label);

    void setFromFinger(boolean b);

    void checkIsFromFinger();

    void setLatestAttemptType(int attemptType);

    void saveLatestAttemptType();

    void setModeFingerprintEncrypt();

    void navigateToMainScene();

    void saveServerAddressToPrefs(String serverAddressString);

    void disableFocus();

    void setFocusOnView();

}
