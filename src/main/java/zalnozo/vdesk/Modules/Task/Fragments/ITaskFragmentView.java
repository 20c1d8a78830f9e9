/*
 * Contract that the task fragment's presenter and listeners use to drive the screen. It shows the
 * header, section views, images and tools, switches progress, refresh and action-button states,
 * and maps server models into tool models and actions.
 */
package zalnozo.vdesk.Modules.Task.Fragments;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Task.Interfaces.ISectionsViewProvider;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public interface ITaskFragmentView extends ISectionsViewProvider {
    void checkIsFabRemoved();

    void scrollToTop();

    void hideBodyProgressBar();

    void forceRefresh();

    void addViewSections(List<View> views);

    void setupImages(List<WorkItemImageModel> modelList);

    void setupTools(List<ToolModel> toolModels);

    void setupHeader(String title, String subtitle);

    void transferModel(WorkItemResponseModel workItemResponseModel);

    void setupFabs();

    /**
     * TaskFragmentPresenter.generateWorkItemModels delegates straight to this method.
     */
    List<ToolModel> transferGeneratedModel(List<SubWorkItemToolModel> models);

    void showNoToolsInformation();

    void hideLoadingToolsProgress();

    void enableTrans();

    void enableCancelTrans();


    void enableSwipeRefresh();

    void allowAttachToFam();

    void hideSwipeRefresh();

    /**
     * TaskFragmentPresenter.getGauAction returns whatever this method gives for a response.
     */
    IGauAction getAction(GAUResponse response);

    /**
     * TaskFragmentPresenter.setDocumentId calls this alongside the request provider's
     * setDocumentId.
     */
    void setDocumentId(int documentId);
}
