/*
 * Copies the username, password, server address and domain name from a stored login wrapper into a
 * new LoginModel. Any other fields are left as the constructor sets them.
 */
package zalnozo.vdesk.Modules.Login;

import zalnozo.vdesk.Database.ILoginWrapper;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.LoginModel;

public class LoginModelDataBaseGenerator {

    public static LoginModel generate(ILoginWrapper wrapper)
    {
        LoginModel newModel = new LoginModel();
        // The wrapper's username becomes the model's login.
        newModel.setLogin(wrapper.getUsername());
        newModel.setPassword(wrapper.getPassword());
        newModel.setServerAddress(wrapper.getServerAddress());
        newModel.setDomainName(wrapper.getDomainName());
        return newModel;
    }
}
