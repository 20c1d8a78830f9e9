package zalnozo.vdesk.VDeskAPI.SidManagment;

import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

/**
 * One login flavour: logs in with its model and returns the server's login result, which carries
 * the SID.
 */
public interface ISidProvider {

    /**
     * Makes a network request, so it must not run on the main thread.
     */
    LoginResult fetchLoginResult() throws Exception;

    ILoginModel getLoginModel();
}
