/*
 * Keeps one shared VDeskApi built by setupEndpoint and builds new, specially configured instances
 * for login, domain login and file sending from the stored URL. setupEndpoint must run first:
 * until then getApi returns null and the other getters give the builder a null URL.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment;

import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiBuilders.VDeskApiBuilder;

public class VDeskApiProvider {

    private static VDeskApi defaultApi;
    private static String endpointUrl;

    public static void setupEndpoint(String url)
    {
        endpointUrl = url;
        defaultApi = new VDeskApiBuilder(url).build();
    }

    public static VDeskApi getApi()
    {
        return defaultApi;
    }

    public static VDeskApi getLoginApi()
    {
        return new VDeskApiBuilder(endpointUrl).enableCookiesIntercepting().setRedirectInterceptor().build();
    }

    public static VDeskApi getDomainLoginApi()
    {
        return new VDeskApiBuilder(endpointUrl).enableCookiesIntercepting().enableNTLMAuthentication().setRedirectInterceptor().build();
    }

    public static VDeskApi getFileSendingApi(){
        return new VDeskApiBuilder(endpointUrl).enableLongerTimeout().disableLogging().build();
    }
}
