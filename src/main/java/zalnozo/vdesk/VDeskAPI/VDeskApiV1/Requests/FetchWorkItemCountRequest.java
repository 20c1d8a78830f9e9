/*
 * Fetches the work item count using only the SID. SimpleResult is both the raw and the final type,
 * so parseResponse returns it unchanged. Because of that override, the null parser passed to the
 * base constructor is never reached.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

/**
 * SimpleResult must extend ResponseError, since it fills the base class's Y slot.
 */
public class FetchWorkItemCountRequest extends MyRetrofitRequest<SimpleResult,SimpleResult> {

    public FetchWorkItemCountRequest() {
        super(SimpleResult.class,null);
    }

    @Override
    public SimpleResult parseResponse(SimpleResult response) {
        return response;
    }

    @Override
    public SimpleResult loadResponse() {
        return VDeskApiProvider.getApi().fetchWorkitemCount(VDeskAPIStaticParameters.getFetchWorkItemCountParams(), SidProvider.getInstance().getSID());
    }
}
