/*
 * Loads the list of workitem fields for a filter screen. It takes the list from the cache exposed
 * by IDeskOperations when one is there, and otherwise fetches it through RoboSpice. Both the
 * cached and the fetched list reach the view through deliverResult, which also hides the progress
 * bar. A failed fetch shows the error message and hides the bar instead. setSpiceManager must be
 * called before requestWorkitemFields whenever the cache may be empty.
 */
package zalnozo.vdesk.Modules.Desk.Filter;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.List;

import zalnozo.vdesk.Modules.Desk.IDeskOperations;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkitemFieldsRequest;

public class FilterPresenter implements IFilterPresenter {

    private IFilterView mainView;

    private IDeskOperations operations;

    private SpiceManager spiceManager;

    public FilterPresenter(IFilterView mainView, IDeskOperations operations) {
        this.mainView = mainView;
        this.operations = operations;
    }

    @Override
    public void requestWorkitemFields() {
        // The listener base class saves the fetched columns to the cache before onSuccess runs, so
        // a later call finds them there.
        WorkitemColumnFieldsListener workitemColumnsListener = new WorkitemColumnFieldsListener(operations) {
            @Override
            public void onSuccess(List<WorkitemColumnModel.WorkitemField> fields) {
                deliverResult(fields);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                mainView.showLoadListError(spiceException.getMessage());
                mainView.hideProgressBar();
            }
        };
        List<WorkitemColumnModel.WorkitemField> fields = operations.getFromSharedPref();
        // A null list means nothing usable is cached, so the request goes to the network.
        if (fields == null) {
            spiceManager.execute(new WorkitemFieldsRequest(), workitemColumnsListener);
        } else {
            deliverResult(fields);
        }
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    private void deliverResult(List<WorkitemColumnModel.WorkitemField> fields) {
        mainView.deliverResult(fields);
        mainView.hideProgressBar();
    }
}
