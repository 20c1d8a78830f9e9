/*
 * Supplies the sort screen with workitem fields. It reads the cached list through IDeskOperations
 * first and falls back to a RoboSpice request. The progress bar is shown as soon as the presenter
 * is built, and hidden when items arrive or the request fails. A fetched list is cached before it
 * is shown, so later loads skip the network.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import zalnozo.vdesk.Modules.Desk.IDeskOperations;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkitemFieldsRequest;

public class SortPresenter implements ISortPresenter{

    private IDeskOperations operations;

    private ISortView sortView;

    private SpiceManager spiceManager;

    /**
     * A single listener, built in the constructor and reused for every request.
     */
    private RequestListener<WorkitemColumnModel> defaultCallback;

    public SortPresenter(ISortView sortView, IDeskOperations operations) {
        this.sortView = sortView;
        this.operations = operations;
        setupCallback();
        sortView.showProgressBar();
    }

    @Override
    public void onStarted(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    private void setupCallback() {
        defaultCallback = new RequestListener<WorkitemColumnModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                sortView.hideProgressBar();
                sortView.showUnexpectedErrorMessage(spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(WorkitemColumnModel workitemColumnModel) {
                // Uses only the first sub-model's columns, so the response must hold at least one
                // sub-model.
                operations.saveToSharedPref(workitemColumnModel.getSubModels().get(0).getColumns());
                updateItems(workitemColumnModel.getSubModels().get(0).getColumns());
            }
        };
    }

    @Override
    public void getSortingTypes() {
        List<WorkitemColumnModel.WorkitemField> fields =  operations.getFromSharedPref();
        // A null cache result sends the request; spiceManager is set only by onStarted, so that
        // call must come first.
        if (fields == null) {
            spiceManager.execute(new WorkitemFieldsRequest(), defaultCallback);
        } else {
            updateItems(fields);
        }
    }

    private void updateItems(List<WorkitemColumnModel.WorkitemField> fields) {
        // Both the cached and the fetched lists pass through here, so the bar is hidden on either
        // path before the items are added.
        sortView.hideProgressBar();
        sortView.addNewItems(fields);
    }
}
