/*
 * Base activity that reports a screen view to the app's default analytics tracker each time a
 * subclass resumes, unless tracking was switched off. The tracker is fetched in onCreate, which
 * the lifecycle runs before onResume. Each subclass supplies the screen name.
 */
package zalnozo.vdesk.Utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import zalnozo.vdesk.VDeskApplication;

public abstract class BaseGoogleAnalyticsActivity extends AppCompatActivity{

    private Tracker googleTracker;

    private boolean screenTrackingEnabled = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the Application object to be a VDeskApplication; any other type makes this cast
        // throw.
        googleTracker = ((VDeskApplication) getApplication()).getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is read on every resume, so a change takes effect from the next resume onward.
        if (screenTrackingEnabled)
        {
            googleTracker.setScreenName(getGoogleAnalyticsScreenName());
            googleTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setScreenTrackingEnabled(boolean screenTrackingEnabled) {
        this.screenTrackingEnabled = screenTrackingEnabled;
    }

    public abstract String getGoogleAnalyticsScreenName();

    public Tracker getGoogleTracker() {
        return googleTracker;
    }
}
