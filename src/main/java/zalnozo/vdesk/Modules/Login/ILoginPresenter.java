/*
 * Presenter actions started by the login view: start-up, the login and QR buttons, a scanned QR
 * payload, the request manager, and login with a ready model.
 */
package zalnozo.vdesk.Modules.Login;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;

public interface ILoginPresenter {
    void onStarted();

    void onLoginButtonClicked();

    void onQrLoginButtonClicked();

    void startQrLoginProcess(String qrData);

    void setSpiceManager(SpiceManager spiceManager);

    void startLoginProcessWithModel(ILoginModel loginModel);
}
