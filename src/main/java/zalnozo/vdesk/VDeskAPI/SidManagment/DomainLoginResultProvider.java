package zalnozo.vdesk.VDeskAPI.SidManagment;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

/**
 * Domain login: the credentials travel by NTLM, which the domain login API takes from the model
 * that SidProvider holds, so this provider must be the one set there.
 */
public class DomainLoginResultProvider implements ISidProvider {

    /**
     * Held only for getLoginModel; the login request itself doesn't use it.
     */
    private final ILoginModel loginModel;

    public DomainLoginResultProvider(ILoginModel loginModel) {
        this.loginModel = loginModel;
    }

    @Override
    public LoginResult fetchLoginResult() throws Exception {
        // Goes through the domain login API, which reads the credentials from the model
        // SidProvider holds.
        return LoginResultReader.read(VDeskApiProvider.getDomainLoginApi().NTLMlogin(VDeskAPIStaticParameters.getLoginParameters()));
    }

    @Override
    public ILoginModel getLoginModel() {
        return loginModel;
    }
}
