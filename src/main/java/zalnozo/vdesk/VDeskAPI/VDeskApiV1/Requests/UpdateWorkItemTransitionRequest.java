/*
 * Applies a transition to a work item, sending the work item, login and group ids as ints along
 * with a note and the current SID. The server's SimpleResult is returned as is, through the
 * overridden parseResponse, so no parser is needed and null is passed.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class UpdateWorkItemTransitionRequest extends MyRetrofitRequest<SimpleResult,SimpleResult> {

    private final int workItemId;
    private final int loginId;
    private final int groupId;
    /**
     * The note is forwarded unchanged; a null note is not replaced here.
     */
    private final String note;

    public UpdateWorkItemTransitionRequest(int workItemId, int loginId, int groupId, String note) {
        super(SimpleResult.class,null);
        this.workItemId = workItemId;
        this.loginId = loginId;
        this.groupId = groupId;
        this.note = note;
    }

    @Override
    public SimpleResult loadResponse() throws Exception {
        return VDeskApiProvider.getApi().updateWorkItemTransition(VDeskAPIStaticParameters.getUpdateWorkItemTransitionParams(), SidProvider.getInstance().getSID(), workItemId, loginId, groupId, note);
    }

    @Override
    public SimpleResult parseResponse(SimpleResult response) {
        return response;
    }
}
