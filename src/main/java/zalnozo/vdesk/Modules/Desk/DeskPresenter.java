/*
 * Presenter for a paged list of desk work items: it builds request parameters, runs list, notify
 * and field requests through a RoboSpice SpiceManager, colors items by activity type and turns
 * tool clicks into actions. A list download goes through startDownloadingWorkItems, which writes
 * workItemPage into oparams as grid_page and hands the request to one of three listeners: forward
 * append, refresh from page 1, or prepend of an earlier page. Those listeners update the view and
 * move the shared page counters workItemPage, previousWorkItemPage and selectedWorkItemPage.
 * onStarted must run before any download, since clearCache and every request dereference
 * spiceManager.
 */
package zalnozo.vdesk.Modules.Desk;

import android.content.res.TypedArray;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.ITypesColorWrapper;
import zalnozo.vdesk.GoAfterUpdate.GauHandler;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.GoAfterUpdate.ToolExecutableRequestListener;
import zalnozo.vdesk.GoAfterUpdate.UpdateGauActionProvider;
import zalnozo.vdesk.GoAfterUpdate.WorkItemGauActionProvider;
import zalnozo.vdesk.Modules.Desk.Filter.WorkitemColumnFieldsListener;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel;
import zalnozo.vdesk.Modules.Task.Interfaces.IToolRequestListener;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModelGenerator;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.ColorTypeGetter;
import zalnozo.vdesk.Utils.DefaultGauGenerator;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Errors.NotSupportedSystemException;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkItemNotifyRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkitemFieldsRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkitemListdsRequest;

/**
 * Holds one list session's paging, caching and reset state, changed by the view-facing methods and
 * the three list listeners.
 */
public class DeskPresenter implements IDeskPresenter {


    private IDeskView deskView;
    private ITypesColorWrapper colorWrapper;
    private TypedArray colors;
    private List<String> availableTools;
    private List<ExecutedToolModel> localExecutedToolsList;

    private Map<String, Integer> typesColors;
    private IDeskOperations operations;
    private ParamsModel oparams;
    private ToolModelGenerator toolModelGenerator;
    private IToolExecutor toolExecutor;

    private SpiceManager spiceManager;
    /**
     * Page number the next forward request asks for; defaultCallback moves it one page ahead after
     * each success while more pages exist.
     */
    private int workItemPage = 1;
    /**
     * Page number of the topmost loaded page; previousCallback decrements it after each prepend
     * and refreshCallback puts it back to 1.
     */
    private int previousWorkItemPage = 1;
    /**
     * Page size, sent as grid_rows in setDefaultOParams and used by calculatePageForItem to map
     * list positions to pages.
     */
    private int itemsOnPage = 10;
    /**
     * Page that holds the last item passed to calculatePageForItem; tool listeners copy it into
     * both page counters.
     */
    private int selectedWorkItemPage = 1;

    /**
     * Set after the first successful default load; onStarted uses it to decide whether to start a
     * fresh download when no cache key remains.
     */
    private boolean fetchingSucceed = false;
    /**
     * True until the first default-list success; it selects the cached request path and makes that
     * success set the page maximum and scroll position.
     */
    private boolean firstDownload = true;
    /**
     * Set to CACHE_KEY whenever a cached list request starts and cleared by clearCache; onStarted
     * replays the cache only while it is non-null.
     */
    private String requestCacheKey;
    private String sorting = "";
    /**
     * Raised by resetTasks so the next default success removes the old items before adding new
     * ones and then resets scroll and animation.
     */
    private boolean reset = false;
    private GauHandler gauHandler;
    private String defaultGauPage;

    private static final String CACHE_KEY = "desk";
    private int selectedIndex = 0;

    private RequestListener<WrappedDeskItemsModel> defaultCallback;
    private RequestListener<WrappedDeskItemsModel> refreshCallback;
    private RequestListener<WrappedDeskItemsModel> previousCallback;
    private RequestListener<ResponseObj> notifiedCallback;

    /**
     * Set once the forward page reaches totalPages; getNewTasks does nothing while it is set, and
     * refreshTasks and resetTasks clear it.
     */
    private boolean turnOffPager = false;

    public DeskPresenter(IDeskView deskView, ITypesColorWrapper colorWrapper,
                         TypedArray colors, ToolModelGenerator toolModelGenerator,
                         List<String> availableTools, IToolExecutor toolExecutor,
                         IDeskOperations operations) {
        this.deskView = deskView;
        this.colorWrapper = colorWrapper;
        this.colors = colors;
        this.typesColors = new HashMap<>();
        this.operations = operations;
        this.oparams = new ParamsModel();
        this.toolModelGenerator = toolModelGenerator;
        this.availableTools = availableTools;
        this.toolExecutor = toolExecutor;

        setupCallbacks();
        setDefaultOParams();
        localExecutedToolsList = new ArrayList<>();
    }

    /**
     * Creates the three list listeners once, so startDownloadingWorkItems can tell the prepend
     * case apart by comparing references with previousCallback.
     */
    private void setupCallbacks() {
        defaultCallback = new RequestListener<WrappedDeskItemsModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Each handler starts with clearCache, which empties the cache and nulls
                // requestCacheKey, so onStarted will not deliver the same result again through
                // getFromCache.
                clearCache();
                // A NotSupportedSystemException cause sends the user to login instead of showing
                // an error, leaving the progress bars as they are.
                if (spiceException.getCause() instanceof NotSupportedSystemException) {
                    deskView.navigateToLoginScreen();
                } else {
                    Log.e(Commons.Tag, "DeskPresenter:(normal)onFailure: " + spiceException.getMessage());
                    deskView.loadOnFailure();
                    deskView.showUnexpectedToolError(spiceException.getMessage());
                    deskView.hideProgressBar();
                    deskView.hideListProgressBar();
                }
            }

            @Override
            public void onRequestSuccess(WrappedDeskItemsModel response) {
                deskView.loadMore();
                clearCache();
                try {
                    addNewColors(response.values);
                    // Only the first page after start or reset records success, sets the pager
                    // maximum and allows swipe refresh, and it allows it only when that page is
                    // page 1.
                    if (firstDownload) {
                        fetchingSucceed = true;

                        deskView.hideProgressBar();
                        deskView.setMaximumPages(response.totalPages);
                        deskView.hideProgressBar();
                        if (workItemPage == 1)
                            deskView.enableRefreshOnSwipe();
                        else deskView.disableRefreshOnSwipe();

                    }

                    // Old items are removed before the new page is added, and the scroll reset
                    // below runs after the add so it applies to the new content.
                    if (reset) {
                        deskView.removeItems();
                    }
                    deskView.hideListProgressBar();
                    deskView.addNewItems(response);

                    if (reset) {
                        deskView.resetScroll();
                        deskView.resetAnimation();
                        reset = false;
                    }
                    deskView.showItems();
                    // Restores the position chosen through calculatePageForItem or set to 1 by
                    // refresh and reset; this runs only once per first download.
                    if (firstDownload) {
                        deskView.setPosition(selectedIndex);
                        firstDownload = false;
                    }

                    // With totalPages 3, workItemPage 2 becomes 3 and the next getNewTasks asks
                    // for page 3; when workItemPage is already 3 the pager is switched off.
                    if (workItemPage < response.totalPages) {
                        workItemPage = workItemPage + 1;
                        spiceManager.removeAllDataFromCache();

                    } else {
                        turnOffPager = true;
                    }


                } catch (Exception e) {
                    Log.e(Commons.Tag, "DeskPresenter:(normal)onSuccess: " + e.getMessage());
                    deskView.showUnexpectedErrorMessage(e.getMessage());
                    deskView.hideListProgressBar();
                    deskView.hideProgressBar();
                }
            }
        };
        refreshCallback = new RequestListener<WrappedDeskItemsModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                clearCache();
                Log.e(Commons.Tag, "DeskPresenter:(onRefreshWs)onFailure " + spiceException.getMessage());
                deskView.showUnexpectedErrorMessage(spiceException.getMessage());
                deskView.hideProgressBar();
                deskView.endRefresh();
            }

            @Override
            public void onRequestSuccess(WrappedDeskItemsModel response) {
                clearCache();
                // A refresh always loads page 1, so the top page counter goes back to 1 and
                // workItemPage, set to 1 by refreshTasks, becomes 2 for the next forward load.
                previousWorkItemPage = 1;

                deskView.refreshTopPage(previousWorkItemPage);
                deskView.enableRefreshOnSwipe();
                try {
                    addNewColors(response.values);
                    deskView.hideListProgressBar();
                    deskView.removeItems();
                    deskView.resetScroll();
                    deskView.addNewItems(response);
                    deskView.endRefresh();
                    deskView.resetAnimation();
                    workItemPage = workItemPage + 1;

                } catch (Exception e) {
                    Log.e(Commons.Tag, "DeskPresenter:(onRefreshWs)onSuccess: " + e.getMessage());
                    // The error text is shown only when the response carried a values list; the
                    // progress indicators are hidden either way.
                    if (response.values != null) {
                        deskView.showUnexpectedErrorMessage(e.getMessage());
                    }
                    deskView.hideProgressBar();
                    deskView.hideListProgressBar();
                    deskView.endRefresh();
                    deskView.changeFabVisibility();
                }

            }
        };
        previousCallback = new RequestListener<WrappedDeskItemsModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                clearCache();
                deskView.showUnexpectedErrorMessage(spiceException.getMessage());
                deskView.loadTopOnFailure();
                deskView.hideHeaderProgressBar();
            }

            @Override
            public void onRequestSuccess(WrappedDeskItemsModel response) {
                clearCache();
                try {
                    deskView.loadTopMore();
                    addNewColors(response.values);

                    deskView.addNewItemsToTop(response);
                    deskView.hideHeaderProgressBar();
                    // Each prepended page moves the top counter up one page, so with a top page of
                    // 3 a successful load of page 2 leaves it at 2; reaching 1 re-enables swipe
                    // refresh.
                    previousWorkItemPage--;
                    if (previousWorkItemPage == 1) {
                        deskView.enableRefreshOnSwipe();
                    }
                } catch (Exception e) {
                    deskView.hideHeaderProgressBar();
                    deskView.showUnexpectedErrorMessage(e.getMessage());
                }
            }
        };
    }

    /**
     * Gives each item the color of its ActivityTypeName text, looked up first in the in-memory
     * map, then in the database, and otherwise chosen and stored in both.
     */
    private void addNewColors(List<DeskItemModel> values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            DeskItemModel item = values.get(i);
            if (typesColors.containsKey(item.ActivityTypeName.getText()) == false) { //if map not contains this type
                int color;
                String type = item.ActivityTypeName.getText();
                if (colorWrapper.typeAlreadyInDataBase(type)) { //type is not in Map but it's in database so get his color
                    color = colorWrapper.getTypeColor(type);
                    typesColors.put(type, color);
                } else {//get least used color and add it to Map and database
                    // The least-used color is picked among those matching the type's first letter,
                    // with colorAccent as fallback; an empty type name makes substring throw,
                    // which the calling listener's catch reports.
                    String firstLetter = type.substring(0, 1).toUpperCase();
                    color = ColorTypeGetter.getLeastUsedTypeColor(colorWrapper, firstLetter,
                            colors, R.color.colorAccent);

                    colorWrapper.addNewType(values.get(i).ActivityTypeName.getText(), color);
                    typesColors.put(type, color);
                }
                item.setColor(color);
            } else {
                item.setColor(typesColors.get(item.ActivityTypeName.getText()));
            }
        }
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList() {
        return localExecutedToolsList;
    }

    @Override
    public void getNewTasks() {
        if (!turnOffPager)
            startDownloadingWorkItems(defaultCallback);
    }

    /**
     * startDownloadingWorkItems reads workItemPage for grid_page, so the forward page is saved,
     * startIndex is used for this one request, and the saved value is restored after execute
     * returns.
     */
    @Override
    public void getPreviousTasks(int startIndex) {
        deskView.showHeaderProgressBar();
        int forwardPage = workItemPage;
        workItemPage = startIndex;
        if (workItemPage != 1) {
            deskView.disableRefreshOnSwipe();
        }
        startDownloadingWorkItems(previousCallback);
        workItemPage = forwardPage;
    }

    /**
     * Restarts paging from page 1 through refreshCallback, which replaces all items instead of
     * appending; firstDownload is left as it is, so a later refresh still uses the cached path.
     */
    @Override
    public void refreshTasks() {
        turnOffPager = false;
        workItemPage = 1;
        selectedIndex = 1;
        deskView.forceTopDownload(1);

        deskView.hideHeaderProgressBar();
        deskView.hideListProgressBar();
        startDownloadingWorkItems(refreshCallback);
    }

    /**
     * Puts the presenter back into first-download state and clears the pager flag, so the
     * getNewTasks call below always starts a page 1 request handled by defaultCallback.
     */
    @Override
    public void resetTasks() {
        turnOffPager = false;
        reset = true;
        firstDownload = true;
        selectedIndex = 1;
        workItemPage = 1;
        deskView.hideItems();
        deskView.hideNoItemsMessage();
        deskView.showProgressBar();
        getNewTasks();
    }

    @Override
    public void removeFilters() {
        FilteringParamsModel filteringParamsModel = new FilteringParamsModel();
        this.oparams.filterParams = filteringParamsModel.setDefaultDeskFilters();
    }

    @Override
    public void setSorting(String displayName, String field, String direction) {
        this.oparams.removeAllSortingModels();
        SortingParamsModel sortingParamsModel = new SortingParamsModel(displayName, field, direction);
        this.oparams.addSortingItem(sortingParamsModel);
    }

    @Override
    public void removeSorting() {
        this.oparams.removeAllSortingModels();
        SortingParamsModel sortingParamsModel = new SortingParamsModel();
        sortingParamsModel.setDefaultDeskSorting();
        this.oparams.addSortingItem(sortingParamsModel);
    }

    @Override
    public String getSortingInformation() {
        return sorting;
    }

    @Override
    public void setFiltering(ParamsModel modelToSet) {
        this.oparams = modelToSet;
    }

    @Override
    public void onStarted(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        initializeGauHandler();
        // If a cached request left its key set, the cached list for that key is delivered to
        // defaultCallback if it is under an hour old; before the first success with no key, a new
        // download starts instead.
        if (fetchingSucceed == false) {
            if (spiceManager != null && requestCacheKey != null) {
                spiceManager.getFromCache(WrappedDeskItemsModel.class, requestCacheKey,
                        DurationInMillis.ONE_HOUR, defaultCallback);

            } else {
                getNewTasks();
            }
        } else {
            if (spiceManager != null && requestCacheKey != null) {
                spiceManager.getFromCache(WrappedDeskItemsModel.class, requestCacheKey,
                        DurationInMillis.ONE_HOUR, defaultCallback);
            }
        }

    }

    /**
     * Three paths: before the first success a cached request also tells the view which page is on
     * top; later forward and refresh loads are cached with a list progress bar; later prepends run
     * uncached.
     */
    private void startDownloadingWorkItems(RequestListener<WrappedDeskItemsModel> callback) {
        // Clearing first leaves requestCacheKey null, so on the uncached prepend path onStarted
        // has no key and never replays an earlier page through defaultCallback.
        clearCache();
        this.oparams.addCustomParam("grid_page", String.valueOf(workItemPage));
        if (!firstDownload) {
            deskView.showListProgressBar();
            if (callback != previousCallback) {
                this.requestCacheKey = CACHE_KEY;
                CachedSpiceRequest<WrappedDeskItemsModel> spiceRequest = new CachedSpiceRequest(
                        new WorkitemListdsRequest(this.oparams.generateOParamsString()),
                        this.requestCacheKey,
                        DurationInMillis.ONE_HOUR);
                spiceManager.execute(spiceRequest, callback);
            } else {
                spiceManager.execute(new WorkitemListdsRequest(this.oparams.generateOParamsString()), callback);
            }
        } else {
            this.requestCacheKey = CACHE_KEY;
            deskView.forceTopDownload(workItemPage);
            CachedSpiceRequest<WrappedDeskItemsModel> spiceRequest = new CachedSpiceRequest(
                    new WorkitemListdsRequest(this.oparams.generateOParamsString()),
                    this.requestCacheKey,
                    DurationInMillis.ONE_HOUR
            );
            spiceManager.execute(spiceRequest, callback);
        }
    }

    /**
     * The model's progress flag is cleared in both outcomes, and Notified is set only on success;
     * notifiedCallback is replaced on each call while earlier requests keep their own listener.
     */
    @Override
    public void markWorkItemAsRead(String id, final DeskItemModel model) {
        this.notifiedCallback = new RequestListener<ResponseObj>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                String errorMessage = ExceptionExtractor.extractMessage(spiceException);
                model.setInProgress(false);
                deskView.showNotResponsbileNotifySnackBar(errorMessage);
            }

            @Override
            public void onRequestSuccess(ResponseObj responseObj) {
                model.Notified = true;
                model.setInProgress(false);
                deskView.showNotifySnackbar();
            }
        };
        spiceManager.execute(new WorkItemNotifyRequest(id), notifiedCallback);
    }

    @Override
    public ParamsModel getCurrentParamsModel() {
        return oparams;
    }

    /**
     * Turns a zero-based position in the shown list into an absolute page and a one-based index
     * within it, counting the pages above previousWorkItemPage.
     */
    @Override
    public void calculatePageForItem(int itemPosition) {
        int position = itemPosition + 1;
        if (previousWorkItemPage != 1) {
            position += itemsOnPage * (previousWorkItemPage - 1);
        }
        // With itemsOnPage 10, previousWorkItemPage 3 and itemPosition 4: position is 5 + 20 = 25,
        // page is ceil(2.5) = 3 and selectedIndex is 25 - 20 = 5.
        int page = (int) Math.ceil((double) position / itemsOnPage);
        // A page of 0 happens only for itemPosition -1, where position is 0; it is raised to page
        // 1, which gives selectedIndex 0.
        selectedWorkItemPage = (page == 0) ? 1 : page;
        selectedIndex = position - (itemsOnPage * (selectedWorkItemPage - 1));
    }

    @Override
    public int getSelectedWorkItemPage() {
        return selectedWorkItemPage;
    }

    /*
    TOOL ACTIONS
     */
    private void initializeGauHandler() {
        // Both providers share one listener that shows a progress dialog with the message passed
        // to onStarted when a network action begins.
        IOnNetworkGauStartedListener listener = generateOnNetworkActionStartedListener();
        WorkItemGauActionProvider workItemExecutor = new WorkItemGauActionProvider(spiceManager, getWorkItemToolRequestListener());
        UpdateGauActionProvider updateExecutor = new UpdateGauActionProvider(spiceManager, getUpdateRequestListener());
        workItemExecutor.setOnActionStartedListener(listener);
        updateExecutor.setOnActionStartedListener(listener);
        this.gauHandler = new GauHandler(deskView, availableTools, workItemExecutor, updateExecutor);
    }

    /**
     * Result of a work-item tool request: on success the view opens the tool screen with the
     * response, on failure it shows the extracted message.
     */
    private RequestListener<ToolResponseModel> getWorkItemToolRequestListener() {
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                String errorMessage = ExceptionExtractor.extractMessage(spiceException);
                deskView.hideProgressDialog();
                deskView.showUnexpectedErrorMessage(errorMessage);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel responseObj) {
                deskView.hideProgressDialog();
                deskView.navigateToToolActivity(responseObj);
            }
        };
    }

    /**
     * Result of an update tool request: on success it marks the list for refresh and builds a
     * follow-up action from the response's GAU data.
     */
    private RequestListener<ToolResponseModel> getUpdateRequestListener() {
        return new ToolExecutableRequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                String errorMessage = ExceptionExtractor.extractMessage(spiceException);
                deskView.hideProgressDialog();
                deskView.showToolFailure(errorMessage);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel responseObj) {
                deskView.setNeedToRefresh(true);

                IGauAction action = gauHandler.generateGauAction(responseObj.GAU.page,
                        defaultGauPage,
                        responseObj.GAU.params,
                        responseObj.GAU.isUpdate,
                        responseObj.GAU.mobileReady,
                        localExecutedToolsList,
                        responseObj.pageMessage);
                // The listener passes itself to the action as the executor; a null action means
                // the GAU page could not be handled and is reported by name.
                if (action != null) {
                    action.go(this);
                } else {
                    deskView.onUnsupportedGau(responseObj.GAU.page);
                }
            }
        };
    }

    /**
     * defaultGauPage stays null until this runs, and it is passed to every generateGauAction call.
     */
    public void initializeDefaultGauPage() {
        this.defaultGauPage = DefaultGauGenerator.generate("workitem.list");

    }

    private IOnNetworkGauStartedListener generateOnNetworkActionStartedListener() {
        return new IOnNetworkGauStartedListener() {
            @Override
            public void onStarted(String message) {
                deskView.showProgressDialog(message);
            }
        };
    }

    /**
     * Builds one ToolModel per input in the same order; the three click listeners are created once
     * and shared by every model, and the generator chooses among them.
     */
    public List<ToolModel> generateWorkItemModels(List<SubWorkItemToolModel> input) {
        List<ToolModel> result = new ArrayList<>(input.size());
        IToolRequestListener workItemToolListener = getWorkItemToolListener();
        IToolRequestListener updateToolListener = getUpdateItemToolListener();
        IToolRequestListener unsupportedToolListener = getUnsupportedToolListener();
        for (SubWorkItemToolModel model : input) {
            ToolModel toolModel = toolModelGenerator.generateToolModel(model, workItemToolListener, updateToolListener, unsupportedToolListener);
            result.add(toolModel);
        }
        return result;
    }

    /**
     * Before running the tool, both page counters are set to the selected item's page so the list
     * can resume loading from there.
     */
    private IToolRequestListener getUpdateItemToolListener() {
        return new IToolRequestListener() {
            @Override
            public void onClick(SubWorkItemToolModel input) {
                deskView.closeToolsDialog();
                DeskPresenter.this.workItemPage = selectedWorkItemPage;
                DeskPresenter.this.previousWorkItemPage = selectedWorkItemPage;

                IGauAction action = gauHandler.generateGauAction(input.page,
                        defaultGauPage,
                        input.params,
                        input.isUpdate,
                        input.mobileReady,
                        localExecutedToolsList,
                        input.pageMessage);
                action.go(toolExecutor);
            }

        };
    }

    /**
     * Runs the same steps as the update listener: it closes the dialog, aligns both page counters
     * with the selected page and runs the generated action through toolExecutor.
     */
    public IToolRequestListener getWorkItemToolListener() {
        return new IToolRequestListener() {
            @Override
            public void onClick(SubWorkItemToolModel input) {
                deskView.closeToolsDialog();
                DeskPresenter.this.workItemPage = selectedWorkItemPage;
                DeskPresenter.this.previousWorkItemPage = selectedWorkItemPage;

                IGauAction action = gauHandler.generateGauAction(input.page,
                        defaultGauPage,
                        input.params,
                        input.isUpdate,
                        input.mobileReady,
                        localExecutedToolsList,
                        input.pageMessage);
                action.go(toolExecutor);
            }
        };
    }

    /**
     * Unsupported tools only close the dialog and show the tool name; page counters and requests
     * are not touched.
     */
    private IToolRequestListener getUnsupportedToolListener() {
        return new IToolRequestListener() {
            @Override
            public void onClick(SubWorkItemToolModel input) {
                deskView.closeToolsDialog();
                deskView.showUnsupportedToolMessage(input.name);
            }
        };
    }

    /**
     * Called once from the constructor: page size 10 from itemsOnPage, the default desk sorting
     * and the default desk filters.
     */
    private void setDefaultOParams() {
        this.oparams.addCustomParam("grid_rows", "" + itemsOnPage);
        SortingParamsModel sortingParamsModel = new SortingParamsModel();
        sortingParamsModel.setDefaultDeskSorting();
        this.oparams.addSortingItem(sortingParamsModel);
        FilteringParamsModel filteringParamsModel = new FilteringParamsModel();
        this.oparams.addItems(filteringParamsModel.setDefaultDeskFilters());
    }

    public void setFirstDownload(boolean value) {
        this.firstDownload = value;
    }

    public void setTurnOffPager(boolean turnOffPager) {
        this.turnOffPager = turnOffPager;
    }

    @Override
    public void setWorkItemPage(int value) {
        this.workItemPage = value;
    }

    /**
     * Empties the whole SpiceManager cache, not only the desk entry, and nulls the key so
     * onStarted skips the cache replay.
     */
    public void clearCache() {
        spiceManager.removeAllDataFromCache();
        requestCacheKey = null;
    }

    @Override
    public void requestWorkitemFields(final List<FilteringParamsModel> filteringParamsModels) {
        WorkitemColumnFieldsListener requestListener
                = new WorkitemColumnFieldsListener(operations) {

            @Override
            public void onSuccess(List<WorkitemColumnModel.WorkitemField> result) {
                filterResults(result, filteringParamsModels);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                deskView.showUnexpectedErrorMessage(spiceException.getMessage());
            }
        };
        List<WorkitemColumnModel.WorkitemField> fields = this.operations.getFromSharedPref();
        if (fields == null)
            this.spiceManager.execute(new WorkitemFieldsRequest(), requestListener);
        else
            filterResults(fields, filteringParamsModels);

    }

    /**
     * Replaces each filter's display name with the display name of the field whose name matches
     * it, then shows the list; later fields are compared with the already replaced name.
     */
    private void filterResults(List<WorkitemColumnModel.WorkitemField> fields, List<FilteringParamsModel> filteringParamsModels) {
        for (FilteringParamsModel model : filteringParamsModels) {
            for (WorkitemColumnModel.WorkitemField field : fields) {
                if (model.getDisplayName().equals(field.getName()))
                    model.setDisplayName(field.getDisplayName());
            }
        }
        deskView.populateFilterRecycler(filteringParamsModels, true);
    }

    @Override
    public void setSamePageForBothCounters(int page) {
        this.workItemPage = page;
        this.previousWorkItemPage = page;
    }

    @Override
    public void setSelectedPageAsCurrent() {
        setSamePageForBothCounters(this.selectedWorkItemPage);
    }
}
