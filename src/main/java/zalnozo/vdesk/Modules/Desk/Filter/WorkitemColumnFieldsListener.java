/*
 * Turns a RoboSpice listener for the workitem-column request into two abstract callbacks, caching
 * the columns on the way.
 */
package zalnozo.vdesk.Modules.Desk.Filter;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import zalnozo.vdesk.Modules.Desk.IDeskOperations;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

public abstract class WorkitemColumnFieldsListener implements RequestListener<WorkitemColumnModel> {

    private IDeskOperations operations;

    public WorkitemColumnFieldsListener(IDeskOperations operations) {
        this.operations = operations;
    }

    public abstract void onFailure(SpiceException exception);

    public abstract void onSuccess(List<WorkitemColumnModel.WorkitemField> fields);

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        onFailure(spiceException);
    }

    @Override
    public void onRequestSuccess(WorkitemColumnModel workitemColumnModel) {
        // Only the first sub-model's columns are used, so the response must hold at least one
        // sub-model. They are saved through IDeskOperations before onSuccess, so the cache is
        // filled before the subclass sees the list.
        operations.saveToSharedPref(workitemColumnModel.getSubModels().get(0).getColumns());
        onSuccess(workitemColumnModel.getSubModels().get(0).getColumns());
    }
}
