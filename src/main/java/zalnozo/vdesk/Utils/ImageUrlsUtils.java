/*
 * Removes or adds the SID query parameter in image URLs.
 */
package zalnozo.vdesk.Utils;

import android.net.Uri;

public class ImageUrlsUtils {

    private static String pattern= "&SID=[^&]*";
    private static String sidTag = "SID";

    public static String removeSID(String url){

        // Matches only an SID preceded by "&" and running up to the next "&". For example,
        // "a?x=1&SID=abc&y=2" becomes "a?x=1&y=2". An SID right after "?" is left in place.
        return url.replaceFirst(pattern, "");
    }

    public static String addSID(String url, String sid){

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // Appends SID with its value encoded by the Uri builder, even if the URL already has one.
        builder.appendQueryParameter(sidTag, sid);

        return builder.build().toString();
    }
}
