/*
 * Performs the plain login: sends the shared login parameters with the model's login and password,
 * then hands the raw response to LoginResultReader, which throws on an empty reply.
 */
package zalnozo.vdesk.VDeskAPI.SidManagment;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

/**
 * Plain login with user name and password on the login page of the current endpoint.
 */
public class SimpleLoginResultProvider implements ISidProvider {

    private final ILoginModel loginModel;

    public SimpleLoginResultProvider(ILoginModel loginModel) {
        this.loginModel = loginModel;
    }

    @Override
    public LoginResult fetchLoginResult() throws Exception {
        // The model is read at each call, so credentials changed on it are used by the next login.
        return LoginResultReader.read(VDeskApiProvider.getLoginApi().login(VDeskAPIStaticParameters.getLoginParameters(),
                loginModel.getLogin(), loginModel.getPassword()));
    }

    @Override
    public ILoginModel getLoginModel() {
        return loginModel;
    }
}
