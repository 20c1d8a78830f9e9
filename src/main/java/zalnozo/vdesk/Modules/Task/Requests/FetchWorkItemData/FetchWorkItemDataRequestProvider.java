/*
 * Picks which request fetches a work item. After setDocumentId has been called, the request also
 * sends that document id. Before that, only the work item id is sent.
 */
package zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.FetchWorkItemDataRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.FetchWorkItemDataWithDocumentRequest;

public class FetchWorkItemDataRequestProvider {
    private int workItemId;

    /**
     * This flag, not the id value, records whether setDocumentId was called, so a document id of 0
     * still counts as set.
     */
    private boolean documentIdInitialized;
    private int documentId;

    public FetchWorkItemDataRequestProvider(int workItemId){
        this.workItemId = workItemId;
    }

    public void setDocumentId(int documentId){
        this.documentId = documentId;
        this.documentIdInitialized = true;
    }

    public SimpleNewRetrofitRequest<WorkItemResponseModel> getRequest(){
        if (documentIdInitialized) {
            return new FetchWorkItemDataWithDocumentRequest(workItemId, documentId);
        }else{
            return new FetchWorkItemDataRequest(workItemId);
        }
    }
}
