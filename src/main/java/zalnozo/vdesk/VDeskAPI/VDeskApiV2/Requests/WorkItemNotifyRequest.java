/*
 * Marks one work item, given by its string id, as notified and returns the server's ResponseObj.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class WorkItemNotifyRequest extends SimpleNewRetrofitRequest<ResponseObj>
{
    private String id;

    public WorkItemNotifyRequest(String id)
    {
        super(ResponseObj.class);

        this.id = id;
    }

    @Override
    protected ResponseObj loadResponse() throws Exception
    {
        // The id goes before the SID here, unlike most requests, so the order must match the
        // setWorkItemAsNotified signature.
        return VDeskApiProvider.getApi().setWorkItemAsNotified(VDeskAPIStaticParameters.getFetchWorkitemNotified(), id, SidProvider.getInstance().getSID());
    }
}
