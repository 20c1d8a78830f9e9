/*
 * Declares the persisted login settings as getter/replace pairs, covering credentials, token,
 * server, domain and auto-login flags. SettingsDataBaseHelper implements it by keeping each
 * setting as one text row in a key/value table, with the booleans stored as "true" or "false".
 */
package zalnozo.vdesk.Database;

/**
 * Login data base wrapper
 */
public interface ILoginWrapper  extends IConnectionCloseable{

    void replaceUsername(String username);
    String getUsername();
    void replaceFingerUser(String username);
    String getFingerUser();
    void replacePassword(String password);
    String getPassword();

    void replaceAuthToken(String authToken);
    String getAuthToken();

    void replaceServerAddress(String serverAddress);
    String getServerAddress();

    void replaceAutoLogon(boolean autoLogon);
    boolean getAutoLogon();

    String getDomainName();
    void replaceDomainName(String domainName);

    boolean isDomainActivate();
    void setDomainActivate(boolean domainActivate);

    void replaceQrAutoLogin(boolean autoLogin);
    boolean getQrAutoLogin();
}
