/*
 * Sends one pass request for a work item to a chosen group and login with a note, and reports
 * progress and outcome to the view. The view gets onPassStart once the request is queued. Later,
 * onPassEnd comes before exactly one outcome call: onPassingError when the request fails, or
 * onPassingSuccess or onPassingFailure depending on the server's result code.
 */
package zalnozo.vdesk.Modules.Tools.Pass;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.UpdateWorkItemTransitionRequest;

public class PassDetailsPresenter implements IPassDetailsPresenter {

    private IPassDetailsView mainView;

    private int workItemId;

    private int loginId;

    /**
     * Stays null until setSpiceManager runs, so it must be set before update is called.
     */
    private SpiceManager spiceManager;

    private int groupId;


    public PassDetailsPresenter(int workItemId, int groupId, int loginId, IPassDetailsView mainView) {
        this.mainView = mainView;
        this.workItemId = workItemId;
        this.loginId = loginId;
        this.groupId = groupId;
    }


    @Override
    public void update(String note) {
        spiceManager.execute(new UpdateWorkItemTransitionRequest(workItemId, loginId, groupId, note), new ResponseListener());
        mainView.onPassStart();
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    private class ResponseListener implements RequestListener<SimpleResult> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mainView.onPassEnd();
            mainView.onPassingError();
        }

        @Override
        public void onRequestSuccess(SimpleResult simpleResult) {
            mainView.onPassEnd();
            // Only the exact string "1" counts as passed; any other value, such as "0", reports
            // failure.
            if (simpleResult.result.equals("1")) mainView.onPassingSuccess();
            else mainView.onPassingFailure();
        }
    }
}
