/*
 * Task screen view contract that adds local navigation and tool update progress to header, body,
 * swipe refresh, image, tool and error display. It also hands out its presenter, SpiceManager and
 * IToolExecutor, and accepts a WorkItemResponseModel.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import android.animation.Animator;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public interface ITaskView extends ILocalNavigationProvider, IUpdateToolProgressViewPresenter {


    void setupHeader(String title, String assignee);


    void hideBodyProgressBar();

    void setupFabs();

    /**
     * Unsupported-tool, tool failure and unexpected error messages each have their own method,
     * each taking one string.
     */
    void showUnsupportedToolMessage(String toolName);

    void hideSwipeRefresh();

    void hideLoadingToolsProgress();

    void showUnexpectedError(String error);

    /**
     * Takes an explicit flag, unlike enableSwipeRefresh, which takes none.
     */
    void setEnabledSwipeRefresh(boolean isEnabled);

    void setTitle(String title);

    void setupImages(List<WorkItemImageModel> workItemImageModels);

    /**
     * Receives a list of Animator objects and an int animation time in one call.
     */
    void maintainTitle(List<Animator> animatorsList, int animTime);

    void setupTools(List<ToolModel> list);

    void enableTrans();

    void enableCancelTrans();

    void showToolFailure(String error);

    void showNoToolsInformation();

    void transferModel(WorkItemResponseModel model);

    /**
     * Returns a SpiceManager that the view supplies to its caller.
     */
    SpiceManager transferSpiceManager();

    /**
     * Returns an IToolExecutor that the view supplies to its caller.
     */
    IToolExecutor transferToolExecutor();

    /**
     * The page names the unsupported post-update action.
     */
    void onUnsupportedGau(String page);

    void enableSwipeRefresh();

    ITaskPresenter getPresenter();
}
