/*
 * Image downloader for Universal Image Loader that opens each image URL itself, applying this
 * instance's timeouts, the current login cookie and, for HTTPS, a socket factory made once in the
 * constructor.
 */
package zalnozo.vdesk.Rest;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;

public class SecureImageDownloader extends BaseImageDownloader {
    /** {@value} */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
    /** {@value} */
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

    /**
     * Kept here because getStreamFromNetwork applies them to each connection it opens.
     */
    private int connectTimeout;
    private int readTimeout;


    public SecureImageDownloader(Context context) {
        this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
    }

    public SecureImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        initSSLSocketFactory();
    }

    private SSLSocketFactory sslSocketFactory;

    /**
     * If setup fails, sslSocketFactory stays null.
     */
    private void initSSLSocketFactory() {
        try {
            SSLContext ctx = SSLContext.getInstance("SSL");
            // null trust managers select the platform's default certificate validation
            ctx.init(null, null, new SecureRandom());

            sslSocketFactory = ctx.getSocketFactory();
        } catch (Exception e) {


        }
    }

    @Override
    public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        // When a login cookie is present it is sent on every image request as a header named by
        // the cookie's name, carrying the cookie's value.
        if(ApiSettingsProvider.loginCookie != null) {
                conn.setRequestProperty(ApiSettingsProvider.loginCookie.getName(),
                ApiSettingsProvider.loginCookie.getValue());
        }

        // Only HTTPS connections get the stored factory; plain HTTP connections keep their
        // defaults.
        if (conn instanceof  HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
        }

        // The stream is wrapped using the parent's BUFFER_SIZE; the caller owns it and must close
        // it.
        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }
}
