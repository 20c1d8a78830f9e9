/*
 * Loads pages of grid rows from a server through a RoboSpice SpiceManager, flattens each response
 * into cell values plus per-row action lists, and hands them to the view. onStarted must run
 * before any fetch, because it stores the SpiceManager and builds the GauHandler. A start or
 * restore fetch then supplies the grid description (columns, data source, action columns, page
 * size), which every later request and parse reads. Every request goes through
 * fetchSectionDataSource, which builds its query from the page number and the shared ParamsModel,
 * and every listener clears the whole Spice cache when it finishes. Sorting, filtering and summary
 * calls change that ParamsModel, and GAU actions pass tool responses on to the view or a tool
 * executor.
 */
package zalnozo.vdesk.Modules.Grid;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.GauHandler;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.GoAfterUpdate.ToolExecutableRequestListener;
import zalnozo.vdesk.GoAfterUpdate.UpdateGauActionProvider;
import zalnozo.vdesk.GoAfterUpdate.WorkItemGauActionProvider;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.GridActionProvider;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.SummaryParamsModel;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridPresenter;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridView;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.DataSourceDescriptionModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;
import zalnozo.vdesk.Modules.Grid.Utils.SpecifiedGridContainer;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.GridDataSourceModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.GridDataSourceRequest;

public class GridPresenter implements IGridPresenter {
    private IGridView mainView;
    /**
     * Key of the most recently built section request; clearCache resets it to null, and
     * fetchStartDataSource reads from the cache only while it is still set.
     */
    private String requestCacheKey;
    private DataSourceDescriptionModel currentDataSourceModel;
    private SpiceManager spiceManager;
    private List<ColumnDescriptionModel> currentColumns;
    /**
     * Summary request in flight, or null; its failure listener uses this to tell a replaced
     * request from a plain cancellation.
     */
    private CachedSpiceRequest<GridDataSourceModel> currentSummaryRequest;
    private List<String> currentActionColumns;
    /**
     * Set on start-fetch success or at once on restore; while true, both start and restore calls
     * do nothing.
     */
    private boolean gridDescriptionFetched = false;
    /**
     * Set when params change before the description is known; a later restore then starts at page
     * 1 and resets the flag.
     */
    private boolean refreshAfterDescriptionFetched = false;
    /**
     * Kept in a field so the cache lookup in fetchStartDataSource can deliver through the same
     * start listener.
     */
    private RequestListener<GridDataSourceModel> startListener;
    /**
     * Shared list passed to every GAU action built here, so executed tools add up across actions.
     */
    private List<ExecutedToolModel> localExecutedToolsList;
    private ParamsModel paramsModel;
    /**
     * When true, sort entries add up; when false, a new sort replaces all others.
     */
    private boolean multisortMode;
    /**
     * Page size from the grid description, sent as the grid_rows filter on the first start fetch.
     */
    private int rowsInGridPage;
    private IToolExecutor toolExecutor;
    /**
     * Fallback page handed to the GauHandler when building actions.
     */
    private String defaultGauPage;
    private GauHandler gauHandler;

    /**
     * Only stores collaborators; spiceManager and gauHandler stay null until onStarted runs.
     */
    public GridPresenter(IGridView mainView, ParamsModel paramsModel, IToolExecutor toolExecutor,
                         String defaultGauPage, Map <String, Object> params){
        this.mainView = mainView;
        this.toolExecutor = toolExecutor;
        this.defaultGauPage = defaultGauPage;
        this.paramsModel = paramsModel;
        localExecutedToolsList = new ArrayList <>();
    }

    public GridPresenter (IGridView mainView, IToolExecutor toolExecutor, ParamsModel paramsModel) {
        // Uses "workitem.list" as the default GAU page and an empty params map.
        this(mainView, paramsModel, toolExecutor, "workitem.list", new HashMap<String, Object>());
    }

    /**
     * Must come before any fetch or GAU call, since both need the manager and the handler built
     * from it.
     */
    public void onStarted(SpiceManager spiceManager){
        this.spiceManager = spiceManager;
        initializeGauHandler();
    }

    /**
     * Runs only until a start fetch succeeds, because the flag is set in the success listener and
     * not here.
     */
    public void fetchStartDataSource(GridSubModel gridSubModel){
        //when starting fetching source first time
        if(!gridDescriptionFetched) {
            setupDescriptionDependentVariables(gridSubModel);
            // The grid_rows entry has an empty column name, so isColumnAlreadyFiltered("") matches
            // it.
            paramsModel.filterParams.add(new FilteringParamsModel("", "grid_rows", String.valueOf(rowsInGridPage)));
            // Seeds filters, sorts and custom params from the server's oparams after the
            // description fields are set, so multisortMode already applies to the seeded sorts.
            fillParamsModel(gridSubModel.columns, gridSubModel.dataSource);
            mainView.showGrid();
            // The cache branch needs a key that no listener has cleared yet; otherwise page 1 is
            // requested from the network.
            if(spiceManager!=null && requestCacheKey!=null)
                spiceManager.getFromCache(GridDataSourceModel.class, requestCacheKey,
                        DurationInMillis.ONE_HOUR, startListener);
            else
                requestStartDataSource(1);
            mainView.showGridProgressBar();
        }
    }

    /**
     * Unlike the start path, adds no grid_rows filter and does not refill params, so it relies on
     * the ParamsModel it already holds.
     */
    public void fetchRestoredDataSource(GridSubModel gridSubModel, final int page){
        if(!gridDescriptionFetched) {
            setupDescriptionDependentVariables(gridSubModel);
            mainView.showGrid();
            // A params change recorded before the description arrived makes the restored page
            // number stale, so loading restarts at page 1.
            int startPage = refreshAfterDescriptionFetched ? 1 : page;
            requestRestoreDataSource(startPage);
            refreshAfterDescriptionFetched = false;
            // Set before the response arrives, so a second restore or start call made in the
            // meantime does nothing.
            gridDescriptionFetched = true;
            mainView.showGridProgressBar();
        }
    }

    /**
     * Reloads one section from scratch; the view drops its loaded pages before the new container
     * is delivered.
     */
    public void fetchNewSectionDataSource(final int section) {
        fetchSectionDataSource(section, new RequestListener<GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A cancelled request shows no error but still clears the cache below.
                if(!(spiceException instanceof RequestCancelledException)) {
                    mainView.hideProgressDialog();
                    String message = ExceptionExtractor.extractMessage(spiceException);
                    mainView.showUnexpectedError(message);
                    spiceException.printStackTrace();
                }
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                mainView.clearLoadedPages();
                SpecifiedGridContainer<Object> gridContainer = generateGridContainer(gridDataSourceModel);
                mainView.onNewSectionReset(section, gridContainer);
                clearCache();
            }
        });
    }

    /**
     * Appends a page after the loaded ones; failure reports the section so the view can mark that
     * page.
     */
    public void fetchLoadMoreDataSource(final int section){
        fetchSectionDataSource(section, new RequestListener<GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideToolbarProgressbar();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showPageLoadError(section, message);
                mainView.onLoadMoreFailure();
                spiceException.printStackTrace();
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                SpecifiedGridContainer<Object> gridContainer = generateGridContainer(gridDataSourceModel);
                mainView.onLoadMore(section, gridContainer);
                clearCache();
            }
        });
    }

    /**
     * Same as fetchLoadMoreDataSource, but the view places the page above the loaded ones.
     */
    public void fetchTopLoadMoreDataSource(final int section){
        fetchSectionDataSource(section, new RequestListener <GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideToolbarProgressbar();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showPageLoadError(section, message);
                mainView.onTopLoadMoreFailure();
                spiceException.printStackTrace();
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                SpecifiedGridContainer<Object> gridContainer = generateGridContainer(gridDataSourceModel);
                mainView.onTopLoadMore(section, gridContainer);
                clearCache();
            }
        });
    }

    /**
     * A null argument keeps the current ParamsModel and only triggers a refresh.
     */
    public void fetchDataSourceWithChangedParams (ParamsModel paramsModel) {
        if (paramsModel!=null)
            this.paramsModel = paramsModel;

        RequestListener<GridDataSourceModel> rl = new RequestListener<GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideProgressDialog();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showUnexpectedError(message);
                spiceException.printStackTrace();
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                SpecifiedGridContainer<Object> gridContainer = generateGridContainer(gridDataSourceModel);
                mainView.onRefreshGrid(gridContainer, gridDataSourceModel.totalPages);
                clearCache();
            }
        };

        // Without a description there is no data source to query, so the refresh is only recorded
        // and the next restore uses it.
        if (gridDescriptionFetched) {
            mainView.showProgressDialog();
            fetchSectionDataSource(1, rl);
        } else {
            refreshAfterDescriptionFetched = true;
        }

    }

    /**
     * Requests page 1 with the current params and uses only the sums from the response.
     */
    public void fetchSummary(){
        cancelFetchingSummary();
        RequestListener<GridDataSourceModel> summaryListener = new RequestListener<GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // After fetchSummary replaces a request, currentSummaryRequest already points to
                // the new one, so the progress bar stays up for it; a bare cancel has left it
                // null, so the bar is hidden.
                if (spiceException instanceof RequestCancelledException) {
                    if (currentSummaryRequest == null)
                        mainView.hideToolbarProgressbar();
                    return;
                }
                mainView.hideToolbarProgressbar();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showUnexpectedError(message);
                currentSummaryRequest = null;
                spiceException.printStackTrace();
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                currentSummaryRequest = null;
                mainView.onSummaryFetched(gridDataSourceModel.sums);
                mainView.hideToolbarProgressbar();
                clearCache();
            }
        };

        mainView.showToolbarProgressbar();
        // Stored so a later fetchSummary or addSummaryModel can cancel it.
        currentSummaryRequest = fetchSectionDataSource(1, summaryListener);
    }

    /**
     * Does nothing before onStarted or when no summary is in flight.
     */
    public void cancelFetchingSummary() {
        if(currentSummaryRequest!= null && spiceManager!=null) {
            spiceManager.cancel(currentSummaryRequest);
            currentSummaryRequest = null;
        }
    }

    /**
     * Needs the description (currentDataSourceModel) and the SpiceManager set; returns the request
     * so callers can cancel it. The same page and params give the same key, since the key comes
     * from the query string's hashCode.
     */
    public CachedSpiceRequest<GridDataSourceModel> fetchSectionDataSource(int page, RequestListener<GridDataSourceModel> rl){
        String oParams = generateOParams(page);
        // Each section request gets a key derived from its page and params. Each listener clears the
        // whole cache afterwards, so a cached page is only ever read back by the start fetch.
        requestCacheKey = "grid_" + oParams.hashCode();
        GridDataSourceRequest request = new GridDataSourceRequest(currentDataSourceModel.page,
                currentDataSourceModel.opage, oParams);
        CachedSpiceRequest<GridDataSourceModel> cachedRequest
                = new CachedSpiceRequest<>(request, requestCacheKey, DurationInMillis.ONE_HOUR);
        spiceManager.execute(cachedRequest, rl);

        return cachedRequest;
    }

    /**
     * Page 3 with generated params "a=b" gives "grid_page=3&a=b"; with no generated params it
     * gives "grid_page=3".
     */
    private String generateOParams (int page) {
        String oParams = "grid_page=" + page;
        String generatedParams = paramsModel.generateOParamsString();
        oParams+= (generatedParams.length() > 0) ? ("&" + generatedParams) : "";
        return oParams;
    }

    /**
     * Unlike the start listener, passes the current page as well, so the view can reopen at the
     * page it was on.
     */
    private void requestRestoreDataSource(final int startPage) {
        RequestListener<GridDataSourceModel> rl = new RequestListener<GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideGridProgressBar();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showUnexpectedError(message);
                spiceException.printStackTrace();
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                SpecifiedGridContainer<Object> gridContainer = generateGridContainer(gridDataSourceModel);
                // A container that reports size 0 shows the empty-grid message instead of
                // delivering data.
                if (gridContainer.size() > 0) {
                    mainView.deliverRestoredDataSource(gridContainer, gridDataSourceModel.sums,
                            gridDataSourceModel.currentPage, gridDataSourceModel.totalPages);
                } else {
                    mainView.showEmptyGridMessage();
                }
                clearCache();
            }
        };
        fetchSectionDataSource(startPage, rl);
    }

    /**
     * Builds a new listener on each call and stores it, replacing any earlier one.
     */
    private void requestStartDataSource(int startPage) {
        startListener = new RequestListener<GridDataSourceModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideGridProgressBar();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showUnexpectedError(message);
                spiceException.printStackTrace();
                clearCache();
            }

            @Override
            public void onRequestSuccess(GridDataSourceModel gridDataSourceModel) {
                SpecifiedGridContainer<Object> gridContainer = generateGridContainer(gridDataSourceModel);
                // Set only on success, so after a failure fetchStartDataSource can be called again
                // and runs in full.
                gridDescriptionFetched = true;
                if (gridContainer.size() > 0) {
                    mainView.deliverDataSource(gridContainer, gridDataSourceModel.sums, gridDataSourceModel.totalPages);
                } else {
                    mainView.showEmptyGridMessage();
                }
                clearCache();
            }
        };
        fetchSectionDataSource(startPage, startListener);
    }

    /**
     * Copies the description fields that parsing and request building read later; must run before
     * fillParamsModel and any fetch.
     */
    private void setupDescriptionDependentVariables(GridSubModel gridSubModel) {
        currentColumns = gridSubModel.columns;
        currentDataSourceModel = gridSubModel.dataSource;
        multisortMode = gridSubModel.multisort;
        currentActionColumns = gridSubModel.actionColumns;
        rowsInGridPage = gridSubModel.getRowsinGridPage();
    }

    /**
     * Each oparam is tried as a filter first, then as a sort, then as a custom param. A key that
     * matches a filterable column's filtering column is therefore never treated as a sort or
     * custom param.
     */
    private void fillParamsModel(List<ColumnDescriptionModel> columns, DataSourceDescriptionModel dataSourceDescriptionModel) {
        for (Map.Entry <String, Object> currentParam : dataSourceDescriptionModel.oparams.entrySet()) {
            if (!tryToAddFilter(columns, currentParam)) {
                if (!tryToAddSorting(columns, dataSourceDescriptionModel.oparams, currentParam)) {
                    tryToAddCustomParam(currentParam);
                }
            }
        }
        paramsModel.validateCustomParams();
    }

    /**
     * Values are stored with String.valueOf, so a null value becomes the text "null".
     */
    private void tryToAddCustomParam(Map.Entry<String, Object> currentParam) {
        Map <String, Object> parsedParams;
        parsedParams = parseCustomParam(currentParam);
        for (String key : parsedParams.keySet()) {
            paramsModel.addCustomParam(key, String.valueOf(parsedParams.get(key)));
        }
    }

    /**
     * Returns true when the param is consumed. grid_sord is consumed without a model because it is
     * read together with grid_sidx.
     */
    private boolean tryToAddSorting(List<ColumnDescriptionModel> columns, Map <String, Object> oparams, Map.Entry<String, Object> currentParam) {
        String currentKey = currentParam.getKey();
        if (currentKey.equals("grid_sord")) {               //ignore this param type
            return true;
        } else {
            if (currentKey.equals("grid_sidx")) {
                Object sidxValue = currentParam.getValue();
                Object sordValue = oparams.get("grid_sord");
                List <SortingParamsModel> generatedSortingModels = generateSortingParamsList(columns, String.valueOf(sidxValue), String.valueOf(sordValue));
                for (int s = 0; s < generatedSortingModels.size(); s++) {
                    SortingParamsModel sortingModel = generatedSortingModels.get(s);
                    // Goes through addSortingModel, so in single-sort mode only the last parsed
                    // column stays.
                    addSortingModel(sortingModel.getColumnName(), sortingModel.getFilteringColumn(), sortingModel.getSortingType());
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The first filterable column whose filtering column equals the key wins. Returns true even
     * when no model was built, e.g. for an empty list, so the param is not tried as a sort or
     * custom param.
     */
    private boolean tryToAddFilter(List<ColumnDescriptionModel> columns, Map.Entry<String, Object> currentParam) {
        List<FilteringParamsModel> generatedModels = new ArrayList <>();
        Object currentValue = currentParam.getValue();
        String currentKey = currentParam.getKey();
        for (int i = 0; i < columns.size(); i++) {
            ColumnDescriptionModel currentColumn = columns.get(i);
            if (currentColumn.filterable && currentKey.equals(currentColumn.filteringColumn)) {
                if (currentValue instanceof List) {
                    // A list value gets a "[]" key unless the key already ends in "]": key
                    // "status" with ["a","b"] gives two models with key "status[]" and values "a"
                    // and "b".
                    currentKey = currentKey.endsWith("]") ? currentKey : currentKey + "[]";
                    for (Object item : (List)currentValue) {
                        String value = String.valueOf(item);
                        generatedModels.add(new FilteringParamsModel(currentColumn.name, currentKey, value));
                    }
                } else {
                    // A Boolean also gets the "[]" suffix: "flag" with true gives "flag[]" =
                    // "true".
                    currentKey = (currentValue instanceof Boolean) && (!currentKey.endsWith("]")) ? currentKey + "[]" : currentKey;
                    String value = String.valueOf(currentValue);
                    generatedModels.add(new FilteringParamsModel(currentColumn.name, currentKey, value));
                }
                // The duplicate check looks only at the first generated model; if the model
                // already holds it, none of this batch is added.
                if (!generatedModels.isEmpty() && !paramsModel.containsFilteringModel(generatedModels.get(0))) {
                    paramsModel.addItems(generatedModels);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Every part but the last carries its own type; the last takes sordValue. "name asc, date "
     * with sord "desc" splits into "name asc" and "date ", giving (name, asc) and then (date,
     * desc) once the single trailing space is cut.
     */
    private List<SortingParamsModel> generateSortingParamsList(List<ColumnDescriptionModel> columns, String sidxValue, String sordValue) {
        List <SortingParamsModel> sortingParams = new ArrayList <>();
        String[] splitted = sidxValue.split(", ");
        for (int i = 0; i< splitted.length - 1; i++) {
            String[] splittedItem = splitted[i].split(" ");
            // Non-last parts without a space-separated type are skipped.
            if (splittedItem.length >= 2) {
                sortingParams.add(new SortingParamsModel(findColumnNameByFilteringColumn(columns, splittedItem[0]), splittedItem[0], splittedItem[1]));
            }
        }
        sidxValue = splitted[splitted.length - 1].endsWith(" ") ? splitted[splitted.length - 1].substring(0, splitted[splitted.length - 1].length() - 1) : splitted[splitted.length - 1];
        sortingParams.add(new SortingParamsModel(findColumnNameByFilteringColumn(columns, sidxValue), sidxValue, sordValue));
        return sortingParams;
    }

    /**
     * Returns "" when no column's filtering column matches; the first match wins.
     */
    private String findColumnNameByFilteringColumn(List<ColumnDescriptionModel> columns, String filteringColumn) {
        for (int i = 0; i < columns.size(); i++) {
            ColumnDescriptionModel column = columns.get(i);
            if (column.filteringColumn.equals(filteringColumn)) {
                return column.name;
            }
        }
        return "";
    }

    /**
     * Flattens row by row, one cell per described column in column order; a missing key adds null.
     * Two rows of three columns give six entries, with row two at indices 3 to 5.
     */
    private List<Object> parseValues(GridDataSourceModel gridDataSourceModel) {
        List <Object> parsedList = new ArrayList <>();
        if (gridDataSourceModel.values != null) {
            for (int i = 0; i < gridDataSourceModel.values.size(); i++) {
                Map <String, Object> currentSourceRow = gridDataSourceModel.values.get(i);
                for (int j = 0; j < currentColumns.size(); j++) {
                    ColumnDescriptionModel currentColumn = currentColumns.get(j);
                    Object currentValue = currentSourceRow.get(currentColumn.name);
                    parsedList.add(currentValue);
                }
            }
        }
        return parsedList;
    }

    /**
     * Returns one list per row, in the same order as the rows in parseValues.
     */
    private List<List<IGridAction>> generateActionsList(GridDataSourceModel gridDataSourceModel){
        List <List <IGridAction>> actionsList = new ArrayList <>();
        if (gridDataSourceModel.values != null) {
            for (int c = 0; c < gridDataSourceModel.values.size(); c++) {
                Map <String, Object> currentSourceRow = gridDataSourceModel.values.get(c);
                List <IGridAction> currentParsedActionsRow = new ArrayList <>();
                for (int h = 0; h < currentActionColumns.size(); h++) {
                    String currentActionColumnName = currentActionColumns.get(h);
                    // Every action column is expected to hold a list in each row. The actions of
                    // all action columns of a row go to one list, one list per row.
                    List <Map <String, Object>> currentActionsRow = (List<Map <String, Object>>)currentSourceRow.get(currentActionColumnName);
                    for (int z = 0; z < currentActionsRow.size(); z++) {
                        Map <String, Object> currentSourceAction = currentActionsRow.get(z);
                        IGridAction targetParsedAction = GridActionProvider.getGridAction(currentSourceAction);
                        currentParsedActionsRow.add(targetParsedAction);
                    }
                }
                actionsList.add(currentParsedActionsRow);
            }
        }
        return actionsList;
    }

    /**
     * Both parts come from the same response and use the current columns and action columns, so
     * the description must be set first.
     */
    private SpecifiedGridContainer<Object> generateGridContainer(GridDataSourceModel gridDataSourceModel){
        List <Object>            parsedValues  = parseValues(gridDataSourceModel);
        List <List <IGridAction>> parsedActions = generateActionsList(gridDataSourceModel);
        return new SpecifiedGridContainer <>(parsedValues, parsedActions);
    }

    /**
     * Needs gauHandler, so onStarted must have run.
     */
    public IGauAction generateGauAction(String page, String defaultPage, Map params, boolean isUpdate, boolean isMobileReady,
                                        List <ExecutedToolModel> executedTools) {
        return gauHandler.generateGauAction(page, defaultPage, params, isUpdate, isMobileReady, executedTools);
    }

    /**
     * Fills in the default page and the shared executed-tools list.
     */
    public IGauAction generateGauAction(String page, Map params, boolean isUpdate, boolean isMobileReady) {
        return generateGauAction(page, defaultGauPage, params, isUpdate, isMobileReady, localExecutedToolsList);
    }

    public void redirectToEmailClient(String protocol, String destination) {
        mainView.startSendEmailActivity(destination, null);
    }

    public void redirectToUrl(String template) {
        mainView.startBrowserActivity(template);
    }

    /**
     * Runs the action with the executor given at construction.
     */
    public void redirectToGau(IGauAction gau) {
        gau.go(toolExecutor);
    }

    /**
     * Flattens one oparam into bracketed keys. Key "ids" with ["x"] gives "ids[]"; with ["x","y"]
     * it gives "ids[0]" and "ids[1]"; an empty list gives nothing.
     */
    private Map <String, Object> parseCustomParam(Map.Entry<String, Object> currentParam) {
        Map <String, Object> parsedParams = new HashMap <>();
        Object currentValue = currentParam.getValue();
        if (currentValue instanceof List) {
            List <Object> currentValues = (List <Object>)currentValue;
            if (currentValues.size() > 0) {
                String currentKey = currentParam.getKey();
                if (currentValues.size() == 1) {
                    currentValue = currentValues.get(0);
                    parsedParams.put(currentKey + "[]", currentValue);
                } else {
                    for (int j = 0; j < currentValues.size(); j++) {
                        currentValue = currentValues.get(j);
                        parsedParams.put(currentKey + "[" + j + "]", currentValue);
                    }
                }
            }
        } else {
            // A map value "f" of {a:"1", b:["p","q"]} gives "f[a]"="1", "f[b][0]"="p" and
            // "f[b][1]"="q"; values nested deeper than one more level are stored as objects.
            if (currentValue instanceof Map) {
                Map <String, Object> complexCustomParam = (Map <String, Object>) currentValue;
                String currentKey = currentParam.getKey();
                for (Map.Entry <String, Object> currentEntry : complexCustomParam.entrySet()) {
                    String outKey = currentKey + "[" + currentEntry.getKey() + "]";
                    if (currentEntry.getValue() instanceof List) {
                        List <Object> objectList = (List <Object>) currentEntry.getValue();
                        for (int oi = 0; oi < objectList.size(); oi++) {
                            Object value = objectList.get(oi);
                            parsedParams.put(outKey + "[" + oi + "]", value);
                        }
                    } else {
                        if (currentEntry.getValue() instanceof Map) {
                            Map <String, Object> mapValue = (Map<String, Object>) currentEntry.getValue();
                            for (Map.Entry <String, Object> complexMapEntry : mapValue.entrySet()) {
                                parsedParams.put(outKey + "[" + complexMapEntry.getKey() + "]", complexMapEntry.getValue());
                            }
                        } else {
                            parsedParams.put(outKey, currentEntry.getValue());
                        }
                    }
                }
            } else {
                // The cast truncates toward zero: 5.0 gives 5 and 2.7 gives 2.
                if (currentValue instanceof Double) {
                    Object outValue = (int) ((Double) currentValue).doubleValue();
                    parsedParams.put(currentParam.getKey(), outValue);
                } else {
                    parsedParams.put(currentParam.getKey(), currentValue);
                }
            }
        }
        return parsedParams;
    }

    /**
     * In multisort mode an entry that containsSortingModel matches is removed before the new one
     * is added, so it is not held twice.
     */
    @Override
    public void addSortingModel(String columnName, String filterColumn, String sortingType) {
        SortingParamsModel currentSortingModel = new SortingParamsModel(columnName, filterColumn, sortingType);
        if (multisortMode) {
            if (paramsModel.containsSortingModel(currentSortingModel)) {
                paramsModel.removeSortingModel(currentSortingModel);
            }
            paramsModel.addSortingItem(currentSortingModel);
        } else {
            paramsModel.removeAllSortingModels();
            paramsModel.addSortingItem(currentSortingModel);
        }
    }

    /**
     * Toggles the summary: removing one cancels any summary in flight and hides its element;
     * adding one refetches the sums for all selected columns.
     */
    @Override
    public void addSummaryModel(String columnName, String filterColumn) {
        SummaryParamsModel currentSummaryModel = new SummaryParamsModel(columnName, filterColumn);
        if (paramsModel.containsSummaryModel(currentSummaryModel)) {
            cancelFetchingSummary();
            paramsModel.removeSummaryModel(currentSummaryModel);
            mainView.hideSummaryElement(filterColumn);
        } else {
            paramsModel.addSummaryModel(currentSummaryModel);
            fetchSummary();
        }
    }

    @Override
    public List <ExecutedToolModel> getLocalExecutedToolsList() {
        return localExecutedToolsList;
    }

    @Override
    public ParamsModel getCurrentParamsModel() {
        return paramsModel;
    }

    /**
     * Matches by column name, not filtering column, over every filter entry, including the
     * grid_rows entry.
     */
    @Override
    public boolean isColumnAlreadyFiltered(String columnName) {
        for (int i=0; i<paramsModel.filterParams.size(); i++){
            FilteringParamsModel item = paramsModel.filterParams.get(i);
            if(item.getColumnName().equals(columnName))
                return true;
        }
        return false;
    }

    @Override
    public String getColumnSortingTypeByColumnName(String columnName) {
        return paramsModel.getColumnSortingTypeByColumnName(columnName);
    }

    @Override
    public String getColumnSortingTypeByFilteringColumn(String filteringColumn) {
        return paramsModel.getColumnSortingTypeByFilteringColumn(filteringColumn);
    }

    /**
     * Rebuilt on each onStarted, so both providers and the handler use the current SpiceManager
     * and share one progress listener.
     */
    private void initializeGauHandler() {
        IOnNetworkGauStartedListener networkActionStartedListener = generateOnNetworkActionStartedListener();
        WorkItemGauActionProvider workItemProvider = new WorkItemGauActionProvider(spiceManager, getWorkItemToolRequestListener());
        UpdateGauActionProvider updateGauProvider = new UpdateGauActionProvider(spiceManager, getUpdateRequestListener());
        workItemProvider.setOnActionStartedListener(networkActionStartedListener);
        updateGauProvider.setOnActionStartedListener(networkActionStartedListener);
        List<String> toolList = mainView.getAvailableToolList();
        gauHandler = new GauHandler(mainView, toolList, workItemProvider, updateGauProvider);
    }

    private IOnNetworkGauStartedListener generateOnNetworkActionStartedListener() {
        return new IOnNetworkGauStartedListener() {
            @Override
            public void onStarted(String toolName) {
                mainView.showUpdateToolProgress(toolName);
            }
        };
    }

    /**
     * On success, opens the tool screen with the response.
     */
    private RequestListener<ToolResponseModel> getWorkItemToolRequestListener() {
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideUpdateToolProgress();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showUnexpectedError(message);
                spiceException.printStackTrace();
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                mainView.hideUpdateToolProgress();
                mainView.navigateToToolActivity(toolResponseModel);
            }
        };
    }

    /**
     * On success, builds the next GAU from the response, including its page message. The action
     * runs through this listener itself, so a chained update reports back here; a null action is
     * reported as unsupported.
     */
    private RequestListener<ToolResponseModel> getUpdateRequestListener() {
        return new ToolExecutableRequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.hideUpdateToolProgress();
                String message = ExceptionExtractor.extractMessage(spiceException);
                mainView.showToolFailure(message);
                spiceException.printStackTrace();
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                mainView.hideUpdateToolProgress();
                IGauAction action = gauHandler.generateGauAction(toolResponseModel.GAU.page, defaultGauPage, toolResponseModel.GAU.params,
                        toolResponseModel.GAU.isUpdate, toolResponseModel.GAU.mobileReady, localExecutedToolsList,
                        toolResponseModel.pageMessage);
                if (action != null) {
                    action.go(this);
                } else {
                    mainView.onUnsupportedGau(toolResponseModel.GAU.page);
                }
            }
        };
    }

    /**
     * Empties the entire Spice cache, not only grid entries, and drops the key so the next start
     * fetch goes to the network.
     */
    private void clearCache(){
        spiceManager.removeAllDataFromCache();
        requestCacheKey = null;
    }
}
