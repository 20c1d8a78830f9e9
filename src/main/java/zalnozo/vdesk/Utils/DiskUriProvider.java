/*
 * Builds local file paths for document page images and cropped images by joining Commons path
 * pieces with the given ids.
 */
package zalnozo.vdesk.Utils;

import zalnozo.vdesk.Common.Commons;

public class DiskUriProvider {

    public static String getDocumentImageUri(String guid, String pageName){

        String result = getDocumentImageDirectoryUri(guid);

        // A slash is added only after the guid, so "g1" and "p1.png" end in "g1/p1.png".
        result+=pageName;

        return result;
    }

    public static String getDocumentImageDirectoryUri(String guid){

        String result = Commons.applicationPath;
        result += Commons.documentImages;
        result+=guid;
        result+="/";
        return result;
    }

    public static String getCroppedDocumentImageUri(String pictureGuid){

        String result = Commons.applicationPath;

        result += Commons.croppedImages;
        // No separator is added here, so the guid follows the cropped-images part directly.
        result+=pictureGuid;

        return result;
    }
}
