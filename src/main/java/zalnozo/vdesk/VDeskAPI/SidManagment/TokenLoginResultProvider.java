package zalnozo.vdesk.VDeskAPI.SidManagment;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.QrCodeLoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

/**
 * Login with the token link of a scanned QR code, posted to the current endpoint (the QR login
 * sets it up for the server the code names).
 */
public class TokenLoginResultProvider implements ISidProvider {

    private final QrCodeLoginModel loginModel;

    public TokenLoginResultProvider(QrCodeLoginModel loginModel) {
        this.loginModel = loginModel;
    }

    @Override
    public LoginResult fetchLoginResult() throws Exception {
        // Sends the model's auth link on every call, so each re-login reuses the same link.
        return LoginResultReader.read(VDeskApiProvider.getLoginApi().qrLogin(loginModel.getAuthLink(), VDeskAPIStaticParameters.getLoginParameters()));
    }

    @Override
    public QrCodeLoginModel getLoginModel() {
        return loginModel;
    }
}
