/*
 * Navigation targets reached from work item sections, each taking the data the target screen
 * shows, mostly together with a caption string.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;

/**
 * Navigation from work item sections, including document navigation by document id.
 */
public interface ISectionNavigationProvider extends IDocumentNavigationProvider {
    /**
     * The caption is passed apart from the section model rather than read from it.
     */
    void navigateToWorkItemSectionActivity(WorkItemSectionModel section, String caption);

    /**
     * Takes both a work item id and a document id.
     */
    void navigateToTaskActivity(int workItemId, int documentId);

    void navigateToBoundWithSectionActivity(String caption, List<BoundUpWithModel> boundUpWith);

    void navigateToHistorySectionActivity(String caption, List<ProcessHistoryElementModel> historyProcesses);

    void navigateToIndexesSectionActivity(String caption, List<WorkItemIndexModel> list);

    /**
     * Same as the two-argument form, but also takes an int position into indexesGroups.
     */
    void navigateToIndexesSectionActivity(String caption, List<WorkItemIndexModel> indexesGroups, int position);
}
