/*
 * Supplies the server address, user agent value and debug flag.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment;

public interface IApiSettingsProvider {
    public String getServerAddress();
    public String getUserAgentHeaderValue();
    public boolean isDebug();
}
