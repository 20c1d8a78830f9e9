/*
 * Holds one process-wide settings provider, which initialize must install before getInstance is
 * called, since getInstance throws otherwise. It also keeps shared timeouts for the Formulage
 * requests and a Cookie header built from login response headers.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ApiSettingsProvider {

    //ApiSettingsProvider should be initialized. This class provides Settings like ServerAdress etc.
    private static IApiSettingsProvider provider;

    public static int FormFormulageCommunicationTimeout = 240;
    public static int FormFormulageReadTimeout = 240;

    public static Header loginCookie;

    public static void initialize(IApiSettingsProvider _provider)
    {
        provider = _provider;
    }

    public static IApiSettingsProvider getInstance() {
        IApiSettingsProvider result = provider;
        if (result == null) {
            throw new RuntimeException();
        }
        return result;
    }


    /**
     * Only header values are used and names are ignored: values "a" and "b" give "a; b; ". An
     * empty list still yields a Cookie header, with an empty value.
     */
    public static void setLoginRetrofitCookies(List<retrofit.client.Header> headers)
    {
        String cookiesValue = "";
        for (int i = 0; i < headers.size(); ++i)
            cookiesValue += headers.get(i).getValue() + "; ";

        loginCookie = new BasicHeader("Cookie", cookiesValue);
    }

}
