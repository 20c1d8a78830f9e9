/*
 * Holds the app's shared settings as static fields: folder names for images, date and time
 * patterns, page sizes and the keys stored with them, and session values such as the login cookie,
 * user names and server address. Any class can read or change them, and the values live for as
 * long as the process does.
 */
package zalnozo.vdesk.Common;

import org.apache.http.Header;

public class Commons {
    /**
     * This must be set before ImageRemover builds its folder paths from it.
     */
    public static String applicationPath;
    public static String emailAddress = "androidsupport@mail.example";
    public static Header loginCookie;
    public static String userName, fullUserName, domainName;
    public static String Tag = "V-Desk";
    public static String UserAgentTag = "VDeskAndroid";
    public static String documentImages = "/documentImages/";
    public static String croppedImages = "/croppedImages/";
    public static String thumbnails = "/thumbnails/";
    public static String thumbnailsMask = "phone.image.thumbnail";

    public static String dateFormat = "dd.MM.yyyy";
    public static String timeFormat = "HH:mm";
    /**
     * Java builds this once, when the class loads, giving "dd.MM.yyyy HH:mm". If dateFormat or
     * timeFormat is changed later, this value stays as it was.
     */
    public static String dateTimeFormat = dateFormat + " " + timeFormat;
    public static String ServerAddress;
    public static int numberOfDocumentsOnPage = 18;
    public static final int minGridThreshold = 5;
    public final static int defaultRowsInGridPage = 25;
    public static String numberOfDocumentsTag = "nOD";

    public static int numberOfTasksOnPage = 20;
    public static String numberOfTasksTag = "nOT";

    public static boolean smartDebug = false;

    public static final String systemMenuFetchedTag = "SystemMenuFetched";
    public static String filterParamNullChar = "Ø";
}
