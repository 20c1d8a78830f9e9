/*
 * Declares paired getters and setters for login input: password, login, server address, domain
 * name and an auth link. Each implementation chooses which of these values it keeps.
 */
package zalnozo.vdesk.VDeskAPI.Models.InputModels;

public interface ILoginModel {

    String getPassword();

    void setPassword(String password);

    String getLogin();

    void setLogin(String login);

    String getServerAddress();

    void setServerAddress(String serverAddress);

    String getDomainName();

    void setDomainName(String domainName);

    String getAuthLink();

    void setAuthLink(String authLink);

}
