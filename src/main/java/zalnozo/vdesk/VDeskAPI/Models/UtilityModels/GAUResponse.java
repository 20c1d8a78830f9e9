/*
 * Parcelable response that holds a page plus parameters; getParsedGau joins them into one string.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

import java.util.Map;

import org.parceler.Parcel;

@Parcel
public class GAUResponse {
    public String page;
    public Boolean mobileReady;
    public Map<String, String> params;
    public Boolean isUpdate;

    public String getParsedGau() {
        String retGau = "";
        // A null or empty page gives an empty string, and params are then never read.
        if (page == null || page.length() == 0)
            return retGau;
        retGau = "" + page;
        for (String key : params.keySet()) {
            // Each entry is appended as &key=value in map iteration order; e.g. page p with {a:1}
            // gives p&a=1.
            retGau += "&" + key + "=" + params.get(key);
        }

        return retGau;

    }
}
