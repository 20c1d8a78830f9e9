/*
 * Callbacks around fetching work item data. The document id is set first, and response tool models
 * are converted into ToolModel entries. Completion, failure and cache clearing are each reported
 * through their own method.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import java.util.List;

import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public interface IFetchWorkItemDataProvider {
    void setDocumentId(int documentId);
    List<ToolModel> generateWorkItemModels(List<SubWorkItemToolModel> models);
    void fetchExecuted();
    /**
     * Message is the text shown for the failed fetch.
     */
    void onFetchWorkItemDataFailure(String message);
    void clearCache();

}
