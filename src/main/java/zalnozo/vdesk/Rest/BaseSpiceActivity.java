/*
 * Gives each activity subclass its own SpiceManager for VDeskRestService, started in onStart and
 * asked to stop in onStop, so requests run only while the activity is started.
 */
package zalnozo.vdesk.Rest;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskRestService;

/**
 * Activity owning a SpiceManager bound to VDeskRestService between onStart and onStop.
 */
public abstract class BaseSpiceActivity extends ActivityWithPageMessage {

    private SpiceManager spiceManager = new SpiceManager(VDeskRestService.class);

    @Override
    protected void onStart() {
        // The manager binds with the activity as context, before the superclass start runs.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }
}
