/*
 * Fragment counterpart of the activity base: each fragment holds its own SpiceManager, started in
 * onStart and asked to stop in onStop.
 */
package zalnozo.vdesk.Rest;

import android.support.v4.app.Fragment;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskRestService;

/**
 * Fragment owning a SpiceManager bound to VDeskRestService between onStart and onStop.
 */
public abstract class BaseSpiceFragment extends Fragment {

    private SpiceManager spiceManager = new SpiceManager(VDeskRestService.class);

    @Override
    public void onStart() {
        // The host activity is the binding context, so this relies on the fragment being attached;
        // getActivity() returns null otherwise.
        spiceManager.start(getActivity());
        super.onStart();
    }

    @Override
    public void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }
}
