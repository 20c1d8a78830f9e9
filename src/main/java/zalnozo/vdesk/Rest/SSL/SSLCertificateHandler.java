/*
 * Installs process-wide defaults for HttpsURLConnection: a socket factory from a fresh SSL
 * context, and a hostname verifier. That verifier also rejects sessions negotiated below TLS 1.2
 * or with no protocol name. Because both are static defaults, they apply to connections created
 * after trustAll runs. It therefore has to be called before those connections are opened.
 */
package zalnozo.vdesk.Rest.SSL;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class SSLCertificateHandler {

    protected static final String TAG = "NukeSSLCerts";

    private static final String TLS_V_1 = "TLSv1";
    private static final String TLS_V_10 = "TLSv1.0";
    private static final String TLS_V_11 = "TLSv1.1";
    private static final String TLS_V_12 = "TLSv1.2";

    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static void trustAll() {
        try {
            // Use the platform's default trust managers to validate certificate chains
            SSLContext sslc = SSLContext.getInstance("SSL");
            sslc.init(null, null, new java.security.SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

               @Override
               public boolean verify(String s, SSLSession sslSession) {
                   // The platform check runs first, so the protocol test can only narrow it; for
                   // example, a matching host on a TLSv1.1 session still returns false.
                   if (!PLATFORM_HOSTNAME_VERIFIER.verify(s, sslSession)) {
                       return false;
                   }
                   String protocol = sslSession.getProtocol();
                   return protocol != null && !protocol.equals("") && !sslSession.getProtocol().equals(TLS_V_1) && !sslSession.getProtocol().equals(TLS_V_10) && !sslSession.getProtocol().equals(TLS_V_11);
               }
            });

        } catch (Exception e) {
            // The failure is printed and not rethrown, so callers cannot tell whether the defaults
            // were replaced.
            e.printStackTrace();
        }
    }
}
