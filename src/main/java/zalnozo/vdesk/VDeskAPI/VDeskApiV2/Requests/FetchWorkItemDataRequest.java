/*
 * Fetches the WorkItemResponseModel for one work item id, with the fixed work-item parameters from
 * VDeskAPIStaticParameters and the current SID.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class FetchWorkItemDataRequest extends SimpleNewRetrofitRequest<WorkItemResponseModel>
{
    private int workItemId;

    public FetchWorkItemDataRequest(int workItemId)
    {
        super(WorkItemResponseModel.class);

        this.workItemId=workItemId;
    }

    @Override
    public WorkItemResponseModel loadResponse()
    {
        return VDeskApiProvider.getApi().fetchWorkItemData(VDeskAPIStaticParameters.getFetchWorkItemDataParams(),
                SidProvider.getInstance().getSID(),workItemId);
    }
}
