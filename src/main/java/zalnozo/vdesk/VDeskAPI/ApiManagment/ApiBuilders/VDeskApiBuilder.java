/*
 * Builds Retrofit VDeskApi clients over a freshly configured OkHttpClient. The enable and set
 * methods only switch flags, and build() reads those flags once while creating the client. Flags
 * must therefore be set before build(), and later changes affect only later builds. Every request
 * gets a User-Agent header and, when ApiSettingsProvider holds a login cookie, that cookie header;
 * errors go through MyErrorHandler. Optional features are NTLM via NTLMAuthenticator, cookie
 * forwarding via MyCookieManager, longer timeouts, and manual redirect following via
 * LoginRedirectInterceptor.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment.ApiBuilders;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookiePolicy;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApi;
import zalnozo.vdesk.VDeskAPI.Errors.MyErrorHandler;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class VDeskApiBuilder {
    private String endPointUrl;
    private boolean disableLogging = false;
    private boolean cookiesIntercepting = false;
    private boolean longerTimeout = false;
    private boolean ntlmAuthentication = false;
    private boolean redirectInterceptor = false;

    public VDeskApiBuilder(String endPointUrl) {
        this.endPointUrl = endPointUrl;
    }

    public VDeskApi build(){
        // Runs for each request, so a login cookie stored in ApiSettingsProvider after build() is
        // still sent. While the static loginCookie is null, no cookie header is added.
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {

                request.addHeader("User-Agent", ApiSettingsProvider.getInstance().getUserAgentHeaderValue());

                if(ApiSettingsProvider.loginCookie != null) {
                    request.addHeader(ApiSettingsProvider.loginCookie.getName(), ApiSettingsProvider.loginCookie.getValue());
                }
            }
        };

        // Full request and response logging is the default; disableLogging() turns it off.
        RestAdapter.LogLevel logLevel = disableLogging ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL;


        RestAdapter vdeskRestAdapter = new RestAdapter.Builder()
                .setEndpoint(endPointUrl)
                .setErrorHandler(new MyErrorHandler())
                .setLogLevel(logLevel)
                .setClient(new OkClient(getUnsafeOkHttpClient()))
                .setRequestInterceptor(interceptor)
                .build();




        return vdeskRestAdapter.create(VDeskApi.class);
    }

    /**
     * Each flag below adds one piece of configuration. Any exception raised while setting up the
     * SSL context or reading settings is wrapped in a RuntimeException, so build() declares no
     * checked exceptions.
     */
    private OkHttpClient getUnsafeOkHttpClient() {
        try {

            final TrustManager[] trustAllCerts = new TrustManager[] {
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                    }
            };

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setSslSocketFactory(sslSocketFactory);
            okHttpClient.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            // With the interceptor on, OkHttp's own redirect following is switched off so that 3xx
            // responses reach LoginRedirectInterceptor unfollowed. Otherwise, redirects between
            // https and http are allowed.
            if(redirectInterceptor) {
                okHttpClient.setFollowSslRedirects(false);
                okHttpClient.setFollowRedirects(false);
            } else {
                okHttpClient.setFollowSslRedirects(true);
            }

            if(ntlmAuthentication) {

                // Credentials are read from SidProvider's login model at build time, so a login
                // that changes later needs a new build to take effect.
                ILoginModel loginModel = SidProvider.getInstance().getLoginModel();
                NTLMAuthenticator authenticator = new NTLMAuthenticator(loginModel.getLogin(), loginModel.getPassword(), loginModel.getDomainName());

                okHttpClient.setAuthenticator(authenticator);

            }

            // The long profile sets both read and connect timeouts from ApiSettingsProvider, in
            // seconds. The normal profile sets only the connect timeout, leaving the read timeout
            // at the client default.
            if(longerTimeout) {
                okHttpClient.setReadTimeout(ApiSettingsProvider.FormFormulageReadTimeout, TimeUnit.SECONDS);
                okHttpClient.setConnectTimeout(ApiSettingsProvider.FormFormulageCommunicationTimeout, TimeUnit.SECONDS);
            } else {
                okHttpClient.setConnectTimeout(ConnectionUtils.getProperTimeouts().connectTimeout, TimeUnit.SECONDS);
            }

            if(ApiSettingsProvider.getInstance().isDebug()) {
                okHttpClient.networkInterceptors().add(new StethoInterceptor());
            }

            if(cookiesIntercepting) {
                MyCookieManager cookieManager = new MyCookieManager();
                // ACCEPT_ALL lets every cookie be stored, and MyCookieManager also forwards each
                // Set-Cookie value.
                cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
                okHttpClient.setCookieHandler(cookieManager);
            }

            if(redirectInterceptor) {
                okHttpClient.interceptors().add(new LoginRedirectInterceptor());
            }

            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fluent setters: each only sets its flag to true and returns this, and none turns a feature
     * back off.
     */
    public VDeskApiBuilder disableLogging() {
        this.disableLogging = true;
        return this;
    }

    public VDeskApiBuilder enableCookiesIntercepting() {
        this.cookiesIntercepting = true;
        return this;
    }

    public VDeskApiBuilder enableLongerTimeout() {
        this.longerTimeout = true;
        return this;
    }

    public VDeskApiBuilder enableNTLMAuthentication() {
        this.ntlmAuthentication = true;

        return this;
    }

    public VDeskApiBuilder setRedirectInterceptor() {
        this.redirectInterceptor = true;
        return this;
    }



    /**
     *  Follows 3xx redirects manually by re-issuing the request to the Location header,
     *  failing after 20 redirects.
     */
    public static class LoginRedirectInterceptor implements Interceptor {

        /**
         * Re-issues the request to each Location until a non-3xx response arrives. The counter
         * counts 3xx responses, so 19 redirects are followed and the 20th 3xx throws IOException.
         */
        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            com.squareup.okhttp.Response response;

            int redirectCount = 0;


            while(true) {

                response = chain.proceed(request);

                if (response.code() >= 300 && response.code() < 400) {

                    redirectCount++;

                    if (redirectCount >= 20) {
                        throw new IOException("Infinite redirect loop!");
                    }

                    // Location is resolved against the current URL, so a relative value such as
                    // ../login works. The new request keeps the method, headers and body of the
                    // previous one.
                    String location = response.headers().get("Location");

                    if(location != null && location.length() > 0) {

                        request = request.newBuilder()
                                .url(new URL(request.url(), location))
                                .build();
                    } else {
                        // A 3xx without a usable Location ends the loop, and that response is
                        // returned to the caller as is.
                        break;
                    }
                } else {
                    break;
                }
            }

            return response;
        }
    }
}
