/*
 * Holds login input that has no password. The login, server, domain and auth link are kept in
 * plain fields, while the password accessors store nothing.
 */
package zalnozo.vdesk.VDeskAPI.Models.InputModels;

public class QrCodeLoginModel implements ILoginModel {
    private String loginName;
    private String server;
    private String domain;
    private String authLink;

    @Override
    public String getPassword() {
        // Always returns null because the class has no password field, so code that reads the
        // password through ILoginModel must handle null.
        return null;
    }

    /**
     * Discards the argument, so a password set here is lost and getPassword still returns null.
     */
    @Override
    public void setPassword(String password) {

    }

    @Override
    public String getLogin() {
        return loginName;
    }

    @Override
    public void setLogin(String login) {
        this.loginName = login;
    }

    @Override
    public String getServerAddress() {
        return server;
    }

    @Override
    public void setServerAddress(String serverAddress) {
        this.server = serverAddress;
    }

    @Override
    public String getDomainName() {
        return domain;
    }

    @Override
    public void setDomainName(String domainName) {
        this.domain = domainName;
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
