/*
 * Handles the result of the first work item fetch and fills the task screen from it. On both
 * success and failure it first tells the provider that the fetch ran and clears the cache. On
 * success it records the document id, passes the model to the view, sets up the header, images,
 * transition actions, floating buttons and tools, then hides the progress bar and enables swipe
 * refresh. The cache key is static, so all instances share it.
 */
package zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.Modules.Task.Fragments.ITaskFragmentView;
import zalnozo.vdesk.Modules.Task.Interfaces.IFetchWorkItemDataProvider;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public class FetchWorkItemDataListener implements RequestListener<WorkItemResponseModel> {

    /**
     * Static, starting as "task". setRequestCacheKey changes it for every instance.
     */
    private static String requestCacheKey = "task";

    private ITaskFragmentView taskView;

    private IFetchWorkItemDataProvider provider;

    public FetchWorkItemDataListener(ITaskFragmentView taskView, IFetchWorkItemDataProvider provider) {
        this.taskView = taskView;
        this.provider = provider;
    }


    @Override
    public void onRequestFailure(SpiceException spiceException) {
        provider.fetchExecuted();

        String exceptionMessage = ExceptionExtractor.extractMessage(spiceException);

        provider.onFetchWorkItemDataFailure(exceptionMessage);

        provider.clearCache();
    }

    @Override
    public void onRequestSuccess(WorkItemResponseModel workItemResponseModel) {
        provider.fetchExecuted();

        provider.clearCache();

        {
            // A document id is set only when the response has document info. Otherwise the
            // provider keeps its previous state.
            if (workItemResponseModel.documentInfo != null) {
                provider.setDocumentId(workItemResponseModel.documentInfo.id.value.intValue());
            }

            taskView.transferModel(workItemResponseModel);
        }

        if (workItemResponseModel.workItem != null) {
            setupHeader(workItemResponseModel.workItem);
        }

        // Images are shown only when the flag is set and the list is non-null and non-empty.
        if (workItemResponseModel.hasImage && workItemResponseModel.images != null && workItemResponseModel.images.size() > 0) {
            taskView.setupImages(workItemResponseModel.images);
        }

        taskView.hideLoadingToolsProgress();

        // allowAttachToFam is called only when both transition flags are set. Each flag then also
        // enables its own action separately.
        if (workItemResponseModel.enableTrans && workItemResponseModel.enableCancelTrans) {
            taskView.allowAttachToFam();
        }

        if (workItemResponseModel.enableTrans) {
            taskView.enableTrans();
        }

        if (workItemResponseModel.enableCancelTrans) {
            taskView.enableCancelTrans();
        }

        taskView.setupFabs();

        // A non-empty tool list is turned into models. A null list and an empty list are handled
        // the same way: the no-tools notice appears only when neither transition is enabled.
        if (workItemResponseModel.workItemTools != null) {
            if (!workItemResponseModel.workItemTools.isEmpty()) {
                taskView.setupTools(provider.generateWorkItemModels(workItemResponseModel.workItemTools));
            } else {
                if (!workItemResponseModel.enableTrans && !workItemResponseModel.enableCancelTrans) {
                    taskView.showNoToolsInformation();
                }
            }
        } else {
            if (!workItemResponseModel.enableTrans && !workItemResponseModel.enableCancelTrans) {
                taskView.showNoToolsInformation();
            }
        }

        // The body progress bar is hidden and swipe refresh is enabled only after the view has
        // been filled in.
        taskView.hideBodyProgressBar();

        taskView.enableSwipeRefresh();
    }

    private void setupHeader(WorkItemSectionModel section) {
        String title = section.activityTypeName.value;
        String subTitle = section.activityInputLogin.value;

        taskView.setupHeader(title, subTitle);
    }

    public static String getRequestCacheKey() {
        return requestCacheKey;
    }

    public static void setRequestCacheKey(String key) {
        requestCacheKey = key;
    }
}
