package zalnozo.vdesk.Modules.Desk;

import java.util.List;

import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

/**
 * What a desk list row needs from its screen: tools, paging, the read mark and the to-top button.
 */
public interface IDeskExpander {
    List<ToolModel> generateToolModels(List<SubWorkItemToolModel> tools);

    void showToolsDialog(List<SubWorkItemToolModel> tools);

    void initializeDefaultGauPage();

    void setCurrentWorkItemId(String workItemId);

    void calculateItemPage(int itemPosition);

    int getCalculatedItemPage();

    void beginRequest(String workItemId, DeskItemModel item);

    void changeTransition();

    void setFabVisibility(boolean visible, boolean animate);
}
