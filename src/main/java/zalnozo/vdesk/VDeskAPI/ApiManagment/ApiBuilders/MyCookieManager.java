/*
 * Keeps the standard CookieManager storage and also forwards each response's Set-Cookie values,
 * wrapped as Retrofit headers, to ApiSettingsProvider. VDeskApiBuilder installs it when cookie
 * intercepting is enabled.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment.ApiBuilders;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;

import retrofit.client.Header;

public class MyCookieManager extends CookieManager {

    /**
     * Buffer for one response's Set-Cookie values. It is emptied after each forward, so values
     * never carry over into the next put.
     */
    private List<String> cookieStrings = new ArrayList<>();

    @Override
    public void put(URI uri, Map<String, List<String>> headers) throws IOException {
        super.put(uri, headers);

        if(headers != null && headers.get("Set-Cookie") != null) {
            for (String hv : headers.get("Set-Cookie")) {
                cookieStrings.add(hv);
            }
        }

        if(cookieStrings.size() > 0) {
            updateSettingsCookies(cookieStrings);
            cookieStrings.clear();
        }
    }

    /**
     * Rebuilds each raw value as a Set-Cookie header and hands the whole list over in one call.
     */
    private void updateSettingsCookies(List<String> cookieStrings) {
        List<Header> cookies = new ArrayList<>();
        for (String string : cookieStrings) {
            cookies.add(new Header("Set-Cookie", string));
        }

        ApiSettingsProvider.setLoginRetrofitCookies(cookies);
    }
}
