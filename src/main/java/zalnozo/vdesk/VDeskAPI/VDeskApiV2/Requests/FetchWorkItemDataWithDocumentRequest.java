/*
 * Fetches WorkItemResponseModel data like FetchWorkItemDataRequest, but for one work item together
 * with one document, passing both ids after the current SID.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class FetchWorkItemDataWithDocumentRequest extends SimpleNewRetrofitRequest<WorkItemResponseModel>
{
    private int workItemId;
    private int documentId;

    /**
     * Ids are passed to fetchWorkItemData in the order workItemId then documentId, so swapping the
     * arguments here swaps them on the request.
     */
    public FetchWorkItemDataWithDocumentRequest(int workItemId,int documentId)
    {
        super(WorkItemResponseModel.class);

        this.workItemId=workItemId;
        this.documentId=documentId;
    }

    @Override
    public WorkItemResponseModel loadResponse()
    {
        return VDeskApiProvider.getApi().fetchWorkItemData(VDeskAPIStaticParameters.getFetchWorkItemDataParams(),
                SidProvider.getInstance().getSID(), workItemId, documentId);
    }
}
