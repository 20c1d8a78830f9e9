/*
 * Drives grid data loading on behalf of the grid view, and onStarted receives the SpiceManager
 * used for requests. The fetch methods cover the first load from a grid description, a restore at
 * a given page, a new section, more pages below or above, and a reload with changed params.
 * Summary fetching can be started and cancelled. Sorting and summary choices are added per column.
 * Sorting can then be read back by column name or by filtering column, along with whether a column
 * is filtered and the current params.
 */
package zalnozo.vdesk.Modules.Grid.Interfaces;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridActionExecutorAgent;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;

public interface IGridPresenter extends IGridActionExecutorAgent{
    public void onStarted(SpiceManager spiceManager);

    public void fetchStartDataSource(GridSubModel newGridModel);

    /**
     * page is the page to restore; a refresh requested before the grid description arrived starts
     * at page 1 instead.
     */
    public void fetchRestoredDataSource(GridSubModel gridSubModel, int page);

    public void fetchNewSectionDataSource(int page);

    public void fetchLoadMoreDataSource(int requestedPageIndex);

    public void fetchTopLoadMoreDataSource(int requestedPageIndex);

    public void fetchDataSourceWithChangedParams(ParamsModel params);

    public List<ExecutedToolModel> getLocalExecutedToolsList();

    public void fetchSummary();

    public void cancelFetchingSummary();

    public void addSortingModel(String column, String type, String originalColumnName);

    public void addSummaryModel(String column, String type);

    public String getColumnSortingTypeByColumnName(String column);

    public String getColumnSortingTypeByFilteringColumn(String column);

    public boolean isColumnAlreadyFiltered(String columnName);

    public ParamsModel getCurrentParamsModel();
}
