/*
 * Sends a GET request over the app's SSL client and returns the response body as a stream.
 */
package zalnozo.vdesk.Utils;

import android.util.Log;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Rest.DomainClientProvider;
import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;

public class HttpManager {

    public static InputStream getInputStreamFromUrl (String requestUrl) {
        InputStream content = null;
        try {
            HttpClient client = DomainClientProvider.getSSLClient();
            HttpGet get = new HttpGet(requestUrl);

            // The session cookie header is attached only once a login has stored it.
            if(ApiSettingsProvider.loginCookie != null){
                get.addHeader(ApiSettingsProvider.loginCookie);
            }

            // The caller owns the returned stream and has to close it. The status code is not
            // checked, so an error page comes back like any other body.
            content = client.execute(get).getEntity().getContent();
        } catch (Exception e) {
            // Any failure is logged and yields null, which callers must check for.
            Log.e(Commons.Tag, "GET REQUEST: Network exception: " + e.getMessage());
        }
        return content;
    }

}
