/*
 * Mutable holder for the login fields. Every field starts null and each setter stores its value
 * unchecked, so callers must fill whatever their login flavour reads.
 */
package zalnozo.vdesk.VDeskAPI.Models.InputModels;

/**
 * Login input typed in by the user or read from the stored settings.
 */
public class LoginModel implements ILoginModel {
    /**
     * The plain login reads login and password from here at each request.
     */
    private String login;
    private String password;
    /**
     * Held as given; nothing here checks or normalizes the address.
     */
    private String serverAddress;
    private String domainName;
    private String authLink;

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public String getServerAddress() {
        return serverAddress;
    }

    @Override
    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    public String getDomainName() {
        return domainName;
    }

    @Override
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String getAuthLink() {
        return authLink;
    }

    @Override
    public void setAuthLink(String authLink) {
        this.authLink = authLink;
    }
}
