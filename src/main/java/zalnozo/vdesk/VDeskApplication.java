package zalnozo.vdesk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.CrashlyticsUtils;
import zalnozo.vdesk.SendLog.SendLog;
import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;
import zalnozo.vdesk.VDeskAPI.ApiManagment.IApiSettingsProvider;

/**
 * Application that sets up the API settings, the image storage path and the analytics tracker; an
 * uncaught exception opens SendLog.
 */
public class VDeskApplication extends Application implements IApiSettingsProvider {

    private Tracker tracker;
    private boolean debug;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read from the installed package's flags, so debugging features follow the build rather
        // than a setting.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Set before ApiSettingsProvider.initialize and before any screen runs, so later code
        // reads a filled path.
        Commons.applicationPath = getFilesDir().getAbsolutePath();
        ApiSettingsProvider.initialize(this);
        CrashlyticsUtils.setDefaultStatusFlag();
        // Replaces any earlier default handler, which is not chained to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // The crashed process ends; SendLog, in its own process, offers to send the log.
                Log.e(Commons.Tag, "Uncaught exception in " + thread.getName(), e);
                startActivity(new Intent(VDeskApplication.this, SendLog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // Exits so the crashed process doesn't continue in an undefined state after
                // SendLog is started.
                System.exit(1);
            }
        });
        if (debug) {
            // Only debuggable builds run Stetho.
            Stetho.initializeWithDefaults(this);
        }
    }

    /**
     * Synchronised so concurrent callers get the same single tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(getString(R.string.base_ga_tracking_id));
        }
        return tracker;
    }

    @Override
    public String getServerAddress() {
        // The spice service is bound before a server is known (no address, or an empty one from empty
        // settings); requests take their endpoint from VDeskApiProvider, so the service only needs a
        // well-formed one until then.
        return !TextUtils.isEmpty(Commons.ServerAddress) ? Commons.ServerAddress : "http://localhost";
    }

    @Override
    public String getUserAgentHeaderValue() {
        // For example, Android 6.0 gives "<UserAgentTag> (Android 6.0)".
        return Commons.UserAgentTag + " (Android " + Build.VERSION.RELEASE + ")";
    }

    @Override
    public boolean isDebug() {
        return debug;
    }
}
