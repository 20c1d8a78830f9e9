/*
 * Builds an Android View for each kind of work item section, each from a caption and that
 * section's data. The document section also takes a DocumentInfoModel beside its document list.
 * The activity note section takes a plain string rather than a model.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.DocumentInfoModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemDocumentModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;

public interface ISectionsViewProvider {
    /**
     * Works from a single section model rather than a list.
     */
    View generateWorkItemSectionView(String caption, WorkItemSectionModel section);

    View generateDocumentSectionView(String caption, DocumentInfoModel info, List<WorkItemDocumentModel> list);

    View generateActivityNoteSectionView(String caption, String activityNote);

    View generateHistoryProcessSectionView(String caption, List<ProcessHistoryElementModel> list);

    View generateIndexesSectionView(String caption, List<WorkItemIndexModel> list);

    View generateBoundWithSectionView(String caption, List<BoundUpWithModel> list);
}
