/*
 * Connects the pass list view to the transitions request for one work item. requestData and
 * onStarted each supply half of what a request needs, and both then call executeRequest, which
 * sends only once both have happened. The parsed result goes to the view's setupData, and failures
 * go to its error callbacks.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.RetrofitError;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.FetchTransitionsRequest;

/**
 * Loads the activity types a work item can be passed to, with their logins. The request goes out
 * once both the view has asked for data and a SpiceManager has been handed over, in either order.
 */
public class PassListPresenter implements IPassPresenter {
    private final PassListView view;
    private final int workItemId;
    private SpiceManager spiceManager;
    private boolean dataRequested = false;

    public PassListPresenter(PassListView view, int workItemId) {
        this.view = view;
        this.workItemId = workItemId;
    }

    @Override
    public void requestData() {
        dataRequested = true;
        executeRequest();
    }

    @Override
    public void onStarted(SpiceManager manager) {
        this.spiceManager = manager;
        executeRequest();
    }

    private void executeRequest() {
        if (!dataRequested || spiceManager == null)
            return;
        // Cleared before sending, so a later onStarted with a new manager does not repeat the
        // fetch unless requestData is called again.
        dataRequested = false;
        FetchTransitionsRequest<ActivityTypeModel> request = new FetchTransitionsRequest<>(String.valueOf(workItemId), new ActivityTypeParser());
        spiceManager.execute(request, new RequestListener<ActivityTypeModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The failure's cause decides the callback: only a RetrofitError cause gives a
                // kind that can be reported as a network error.
                Throwable cause = spiceException.getCause();
                if (cause instanceof RetrofitError)
                    view.onNetworkError(((RetrofitError) cause).getKind());
                else
                    view.onError();
            }

            @Override
            public void onRequestSuccess(ActivityTypeModel activityTypeModel) {
                view.setupData(activityTypeModel);
            }
        });
    }
}
