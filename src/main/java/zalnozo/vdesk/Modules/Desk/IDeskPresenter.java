package zalnozo.vdesk.Modules.Desk;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;

/**
 * Desk list actions; onStarted must run before any method that sends requests.
 */
public interface IDeskPresenter {
    void onStarted(SpiceManager spiceManager);

    void getNewTasks();

    void getPreviousTasks(int startIndex);

    void refreshTasks();

    void resetTasks();

    void removeFilters();

    void setSorting(String displayName, String field, String direction);

    void removeSorting();

    String getSortingInformation();

    void setFiltering(ParamsModel modelToSet);

    ParamsModel getCurrentParamsModel();

    void requestWorkitemFields(List<FilteringParamsModel> filteringParamsModels);

    void markWorkItemAsRead(String id, DeskItemModel model);

    List<ExecutedToolModel> getLocalExecutedToolsList();

    void calculatePageForItem(int itemPosition);

    int getSelectedWorkItemPage();

    void setWorkItemPage(int value);

    void setSamePageForBothCounters(int page);

    void setSelectedPageAsCurrent();
}
