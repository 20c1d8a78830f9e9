/*
 * Handles the result of a refresh of a task screen that is already shown. Unlike
 * FetchWorkItemDataListener, it does not mark the fetch as executed or clear the cache. It also
 * checks whether a floating button was removed before enabling transitions, and it passes the
 * model to the view last, after hiding the swipe refresh indicator. A failure only reports the
 * extracted message to the provider.
 */
package zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.Modules.Task.Fragments.ITaskFragmentView;
import zalnozo.vdesk.Modules.Task.Interfaces.IFetchWorkItemDataProvider;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public class RefreshWorkItemDataListener implements RequestListener<WorkItemResponseModel> {

    private ITaskFragmentView taskView;

    private IFetchWorkItemDataProvider provider;

    public RefreshWorkItemDataListener(ITaskFragmentView taskView, IFetchWorkItemDataProvider provider) {
        this.taskView = taskView;
        this.provider = provider;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        String exceptionMessage = ExceptionExtractor.extractMessage(spiceException);

        provider.onFetchWorkItemDataFailure(exceptionMessage);
    }

    @Override
    public void onRequestSuccess(WorkItemResponseModel workItemResponseModel) {
        if (workItemResponseModel.workItem != null){
            setupHeader(workItemResponseModel.workItem);
        }

        // Same rule as the first fetch: images are shown only when the flag is set and the list is
        // non-null and non-empty.
        if (workItemResponseModel.hasImage && workItemResponseModel.images != null && workItemResponseModel.images.size() > 0) {
            taskView.setupImages(workItemResponseModel.images);
        }

        taskView.hideLoadingToolsProgress();

        if (workItemResponseModel.enableTrans && workItemResponseModel.enableCancelTrans){
            taskView.allowAttachToFam();
        }

        // Called after the attach check and before the transitions are enabled and setupFabs
        // rebuilds the buttons.
        taskView.checkIsFabRemoved();

        if (workItemResponseModel.enableTrans){
            taskView.enableTrans();
        }

        if (workItemResponseModel.enableCancelTrans) {
            taskView.enableCancelTrans();
        }

        taskView.setupFabs();

        // A non-empty tool list is turned into models. A null list and an empty list both show the
        // no-tools notice, but only when neither transition is enabled.
        if (workItemResponseModel.workItemTools != null) {
            if (!workItemResponseModel.workItemTools.isEmpty()) {
                taskView.setupTools(provider.generateWorkItemModels(workItemResponseModel.workItemTools));
            } else {
                if (!workItemResponseModel.enableTrans && !workItemResponseModel.enableCancelTrans){
                    taskView.showNoToolsInformation();
                }
            }
        } else {
            if (!workItemResponseModel.enableTrans && !workItemResponseModel.enableCancelTrans){
                taskView.showNoToolsInformation();
            }
        }

        // On refresh, the document id is updated after the view has been rebuilt, not before it as
        // in the first fetch.
        if (workItemResponseModel.documentInfo != null) {
            provider.setDocumentId(workItemResponseModel.documentInfo.id.value.intValue());
        }

        taskView.hideSwipeRefresh();

        // The model is passed to the view last here, after the header, tools and buttons are
        // already updated.
        taskView.transferModel(workItemResponseModel);
    }

    private void setupHeader(WorkItemSectionModel section){
        String title = section.activityTypeName.value;
        String subTitle = section.activityInputLogin.value;

        taskView.setupHeader(title, subTitle);
    }
}
