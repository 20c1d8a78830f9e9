package zalnozo.vdesk.Modules;

import com.crashlytics.android.Crashlytics;

/**
 * Sends logs to crashlytics console, tagging them with a status flag:
 *  CAUGHT - informational log of a handled exception
 *  CAUGHT_DISPLAYED - analog to CAUGHT, for exceptions whose handling is also displayed to the user (e.g. snackbar)
 * The default status UNCAUGHT is equivalent to a normal crash
 */
public class CrashlyticsUtils {
    public static final String statusTag = "STATUS";
    public static final String CAUGHT = "CAUGHT";
    public static final String CAUGHT_DISPLAYED = "CAUGHT_DISPLAYED";
    public static final String UNCAUGHT = "UNCAUGHT";

    public static void setDefaultStatusFlag() {
        Crashlytics.setString(statusTag, UNCAUGHT);
    }

    /**
     * The status applies only to this one logged exception; it is reset to UNCAUGHT afterwards.
     */
    public static void logExceptionWithStatusFlag(Throwable e, String status) {
        Crashlytics.setString(statusTag, status);
        Crashlytics.logException(e);
        // Reset so a later real crash is not reported under this handled status.
        setDefaultStatusFlag();
    }
}
