/*
 * Creates Apache HTTP clients that use the app's CustomSSLSocketFactory for HTTPS, with
 * getSSLClient building its socket factory through getSSLSocketFactory.
 */
package zalnozo.vdesk.Rest;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import zalnozo.vdesk.Rest.SSL.CustomSSLSocketFactory;

public class DomainClientProvider {

    public static DefaultHttpClient getSSLClient() throws Exception{
        SSLSocketFactory factory = getSSLSocketFactory();

        // HTTPS on port 443 goes through the custom factory, and plain HTTP on port 80 through the
        // default socket factory.
        Scheme httpsScheme = new Scheme("https", factory, 443);
        Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(httpsScheme);
        schemeRegistry.register(httpScheme);
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
        // Expect-continue makes request bodies wait for a 100 Continue reply, and disabled
        // redirects hand 3xx responses back to the caller.
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpClientParams.setRedirecting(params, false);

        // SingleClientConnManager keeps one connection, so each returned client should serve one
        // request at a time.
        ClientConnectionManager ccm = new SingleClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(ccm, params);
    }

    public static SSLSocketFactory getSSLSocketFactory(){
        try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default certificate validation
            ctx.init(null, null, new SecureRandom());
            return new CustomSSLSocketFactory(ctx);
        } catch (Exception e) {
            // Checked setup failures are rethrown unchecked, so callers see a RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        }
    }
}
