/*
 * Task screen view contract built around a tool drawer. Besides local navigation and tool
 * progress, it sets an after-tool flag and fills or resets the drawer items. It can add single
 * tools, open the drawer, reset the body container, clear a force refresh flag and report tool or
 * unexpected errors.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;

public interface ITaskViewNew extends ILocalNavigationProvider, IUpdateToolProgressViewPresenter {
    void setAfterTool(boolean afterTool);

    void setupTools(List<ToolModel> toolModels);

    void hideLoadingToolsProgress();

    void resetBodyContainer();

    void clearForceRefreshFlag();

    void addToDrawer(ToolModel toolModel);

    void openDrawer();

    ITaskPresenter getPresenter();

    void resetDrawerItems();

    void showNoToolsInformation();

    void onUnsupportedGau(String page);

    void showToolFailure(String message);

    void showUnsupportedToolMessage(String toolName);

    void showUnexpectedError(String message);
}
