/*
 * Presents a paged list of the user's open work items for a chosen calendar day, the marked days
 * of a month, and the tools that can be run on a work item. All requests go through a RoboSpice
 * SpiceManager that the view passes to onStarted. onStarted must therefore run before any method
 * that sends a request, and it also builds the GauHandler. Item downloads share one in-flight
 * request and a page counter: refreshTasks restarts at page 1 and replaces the list, and
 * getNewTasks appends the next page until the last page has arrived. Tool clicks and tool
 * responses become GAU actions built by the GauHandler, and those actions share
 * localExecutedToolsList.
 */
package zalnozo.vdesk.Modules.Calendar;

import android.content.res.TypedArray;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Calendar;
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
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.FetchMonthInformationsRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkItemNotifyRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.WorkitemListdsRequest;

public class CalendarPresenter implements ICalendarPresenter
{
    private ICalendarView mainView;

    /**
     * Next page to request, starting at 1. It goes up after each successful load while pages
     * remain and goes back to 1 on a refresh.
     */
    private int workItemPage = 1;

    //Next page
    private RequestListener<WrappedDeskItemsModel> normalListener;

    //Refresh
    private RequestListener<WrappedDeskItemsModel> refreshListener;

    //Marks a work item as notified
    private RequestListener<ResponseObj> notifiedCallback;

    /**
     * Persistent store of activity type colors; addNewColors reads known types from it and records
     * new ones.
     */
    private ITypesColorWrapper wrapper;

    /**
     * In-memory map from type name to color, filled by addNewColors so that each type is looked up
     * in the wrapper only once per presenter.
     */
    private Map<String, Integer> typesColors;

    /**
     * Palette handed to ColorTypeGetter when a new type needs a color.
     */
    private TypedArray colors;

    private ToolModelGenerator toolModelGenerator;

    /**
     * The item download in flight, or null; starting a new download cancels this one first.
     */
    private WorkitemListdsRequest currentWorkItemsRequest;

    private List<String> availableTools;

    /**
     * Set to "calendar" when a download starts and cleared when it succeeds or fails, but not when
     * it is cancelled; onStarted treats a non-null value as a result still to be collected.
     */
    private String requestCacheKey;

    private IToolExecutor toolExecutor;

    /**
     * Shared with every GAU action built here and returned by getLocalExecutedToolsList; starts
     * empty.
     */
    private List<ExecutedToolModel> localExecutedToolsList;

    private GauHandler gauHandler;

    /**
     * Null until onStarted supplies it.
     */
    private SpiceManager spiceManager;

    /**
     * Set by initializeDefaultGauPage and used as the fallback page for every GAU action.
     */
    private String defaultGauPage;

    /**
     * Becomes true once the last page has loaded, which stops getNewTasks until a refresh clears
     * it.
     */
    private boolean turnOffPager = false;

    /**
     * Day filter in day.month.year form, null until setDateFilter runs.
     */
    private String dateParameter;

    public CalendarPresenter(ICalendarView mainView, ITypesColorWrapper wrapper, TypedArray colors, ToolModelGenerator toolModelGenerator, List<String> availableTools, IToolExecutor toolExecutor)
    {
        this.mainView = mainView;
        this.typesColors = new HashMap<>();
        this.wrapper = wrapper;
        this.colors = colors;
        this.toolModelGenerator = toolModelGenerator;
        this.availableTools = availableTools;
        this.toolExecutor = toolExecutor;
        // The list listeners are built once here so they exist before any download;
        // notifiedCallback is instead rebuilt on each markWorkItemAsRead call.
        setupCallback();
        this.localExecutedToolsList = new ArrayList<>();
    }

    private void setupCallback()
    {
        normalListener = new RequestListener<WrappedDeskItemsModel>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                // A cancelled request has been replaced by a newer one, so its failure must not
                // clear currentWorkItemsRequest or requestCacheKey, which now belong to the newer
                // request.
                if(!(spiceException instanceof RequestCancelledException))
                {
                    currentWorkItemsRequest = null;

                    Log.e(Commons.Tag, "CalendarPresenter:normalListener:onFailure: " + spiceException.getMessage());
                    mainView.hideListProgressBar();
                    mainView.showError(spiceException.getMessage());
                    mainView.hideProgressBar();
                    requestCacheKey = null;
                }
            }

            @Override
            public void onRequestSuccess(WrappedDeskItemsModel result)
            {
                currentWorkItemsRequest = null;

                mainView.hideListProgressBar();
                requestCacheKey = null;
                try
                {
                    addNewColors(result.values);
                    //todo cache sprawdzic
                    mainView.addNewItems(result);

                    // Example with totalPages 3: refresh loads page 1 and the counter becomes 2,
                    // getNewTasks loads page 2 and it becomes 3, then loading page 3 leaves it at
                    // 3 and sets turnOffPager.
                    if (workItemPage < result.totalPages)
                    {
                        workItemPage += 1;
                        spiceManager.removeAllDataFromCache();
                    }
                    else
                    {
                        turnOffPager = true;
                    }

                }
                catch (Exception c)
                {
                    mainView.showError(c.getMessage());
                }
                // Every request uses the same "calendar" key with a one-hour lifetime, so clearing
                // the cache stops the next page request from being answered with this stored page.
                spiceManager.removeAllDataFromCache();
            }
        };

        refreshListener = new RequestListener<WrappedDeskItemsModel>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                // Ignored for the same reason as in normalListener: a cancellation means a newer
                // request owns the shared state.
                if(!(spiceException instanceof RequestCancelledException))
                {
                    currentWorkItemsRequest = null;

                    mainView.showError(spiceException.getMessage());
                    mainView.hideProgressBar();
                    requestCacheKey = null;
                }
            }

            @Override
            public void onRequestSuccess(WrappedDeskItemsModel result)
            {
                currentWorkItemsRequest = null;

                mainView.hideProgressBar();
                // A refresh replaces the list, so the old items are removed before the first page
                // is added.
                mainView.removeItems();
                requestCacheKey = null;
                try
                {
                    addNewColors(result.values);
                    //todo cache sprawdzic
                    mainView.addNewItems(result);
                    mainView.hideNoItemsMessage();
                    mainView.showTaskItems();
                    // The empty message was hidden just above and is shown again only when page 1
                    // has no items.
                    if (result.values.isEmpty()) mainView.showNoItemsMessage();
                    mainView.resetAnimation();

                    if (workItemPage < result.totalPages)
                    {
                        workItemPage += 1;
                    }
                    else
                    {
                        turnOffPager = true;
                    }
                }
                catch (Exception c)
                {
                    // If handling the result throws, the view is left showing the no-items
                    // message.
                    Log.e(Commons.Tag, "CalendarPresenter:(onRefreshWs)onSuccess: " + c.getMessage());
                    mainView.showNoItemsMessage();
                }
                spiceManager.removeAllDataFromCache();
            }
        };
    }

    @Override
    public void getMonthInformations(DaysConnector daysConnector)
    {
        // The month from the connector's DateModel is sent plus one, so a stored 0 is sent as "1".
        String year = Integer.toString(daysConnector.getMonthModel().year);
        String month = Integer.toString(daysConnector.getMonthModel().month + 1);

        FetchMonthInformationsRequest<MonthInformationsModel> request = new FetchMonthInformationsRequest<>(year, month, new CalendarParser());
        // The listener hands the returned day set back to this same connector.
        spiceManager.execute(request, new FetchCalendarMonthInformationsListener(daysConnector));
    }

    @Override
    public void setDateFilter(Calendar selectedCalendar)
    {
        int year = selectedCalendar.get(Calendar.YEAR);
        int month = selectedCalendar.get(Calendar.MONTH) + 1;
        // Example: DAY_OF_MONTH 5 with MONTH 2 (zero-based) in year y gives "5.3.y", with no zero
        // padding.
        dateParameter = selectedCalendar.get(Calendar.DAY_OF_MONTH) + "." + month + "." + year;
    }

    @Override
    public void getNewTasks()
    {
        if(!turnOffPager)
        {
            mainView.showListProgressBar();
            startDownloadingItems(normalListener, workItemPage);
        }
    }

    /**
     * Gives each model a color for its activity type name. It uses the cached color if there is
     * one, otherwise the color stored in the wrapper, otherwise a new least-used color chosen by
     * the type's first letter, which is then saved to the wrapper. Type names must be non-empty
     * for the substring call.
     */
    private void addNewColors(List<DeskItemModel> models)
    {
        for (int i = 0; i < models.size(); i++)
        {
            DeskItemModel model = models.get(i);

            if(!typesColors.containsKey(model.ActivityTypeName.getText()))
            {
                // Fallback passed to ColorTypeGetter; it is a resource id, not a color value.
                int defaultColor = R.color.colorAccent;
                String typeName = model.ActivityTypeName.getText();
                int currentColor;
                if(wrapper.typeAlreadyInDataBase(typeName))
                {
                    currentColor = wrapper.getTypeColor(typeName);
                    typesColors.put(typeName, currentColor);
                }
                else
                {
                    String firstLetterUppercase = typeName.substring(0,1).toUpperCase();
                    currentColor = ColorTypeGetter.getLeastUsedTypeColor(wrapper, firstLetterUppercase, colors, defaultColor);
                    wrapper.addNewType(models.get(i).ActivityTypeName.getText(), currentColor);
                    typesColors.put(typeName, currentColor);
                }
                model.setColor(currentColor);
            }
            else model.setColor(typesColors.get(model.ActivityTypeName.getText()));
        }
    }

    @Override
    public void refreshTasks()
    {
        // Hides the content and shows the main progress bar; refreshListener later restores the
        // items or the empty message.
        mainView.hideImage();
        mainView.hideNoItemsMessage();
        mainView.hideTaskItems();
        mainView.showProgressBar();
        getRefreshTask();
    }

    private void getRefreshTask()
    {
        // Resetting both fields restarts paging at the first page.
        workItemPage = 1;
        turnOffPager = false;
        startDownloadingItems(refreshListener, workItemPage);
    }

    private void startDownloadingItems(RequestListener<WrappedDeskItemsModel> listener, int page)
    {
        // Only one download runs at a time; the older request's listener gets a
        // RequestCancelledException and ignores it.
        if(this.currentWorkItemsRequest != null)
            spiceManager.cancel(currentWorkItemsRequest);

        this.requestCacheKey = "calendar";

        // The query is built from the page and dateParameter at call time, so setDateFilter must
        // run before a download for the new day to apply.
        this.currentWorkItemsRequest = new WorkitemListdsRequest(this.setOparams(page).generateOParamsString());
        CachedSpiceRequest<WrappedDeskItemsModel> cachedRequest = new CachedSpiceRequest<>
                (currentWorkItemsRequest, this.requestCacheKey, DurationInMillis.ONE_HOUR);

        spiceManager.execute(cachedRequest, listener);
    }

    @Override
    public void onStarted(SpiceManager spiceManager)
    {
        this.spiceManager = spiceManager;

        // The GAU providers need the SpiceManager, so the handler is rebuilt each time a manager
        // is supplied.
        initializeGauHandler();

        // A non-null key means a download had not yet reported back. Its result is read from the
        // cache and passed to refreshListener, so the list is replaced just as after a refresh.
        if(spiceManager != null && requestCacheKey != null)
            spiceManager.getFromCache(WrappedDeskItemsModel.class, this.requestCacheKey, DurationInMillis.ONE_HOUR, refreshListener);
    }

    @Override
    public void markWorkItemAsRead(String workItemId, final DeskItemModel model)
    {
        // Each call builds a new callback that captures the given model; a failure leaves Notified
        // unchanged.
        notifiedCallback = new RequestListener<ResponseObj>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                //Nothing to do when server refuse to accept changing marker
            }

            @Override
            public void onRequestSuccess(ResponseObj responseObj)
            {
                model.Notified = true;
                mainView.showNotifySnackbar();
            }
        };

        spiceManager.execute(new WorkItemNotifyRequest(workItemId), notifiedCallback);
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList()
    {
        return this.localExecutedToolsList;
    }

    @Override
    public void initializeDefaultGauPage()
    {
        this.defaultGauPage = DefaultGauGenerator.generate("workitem.calendar");
    }

    private void initializeGauHandler()
    {
        // Both providers share one started-listener, so either kind of network action may show the
        // progress dialog.
        IOnNetworkGauStartedListener networkGauStartedListener = this.generateOnNetworkActionStartedListener();
        WorkItemGauActionProvider workItemGauActionProvider = new WorkItemGauActionProvider(spiceManager, getWorkItemToolRequestListener());
        UpdateGauActionProvider updateGauActionProvider = new UpdateGauActionProvider(spiceManager, getUpdateRequestListener());

        workItemGauActionProvider.setOnActionStartedListener(networkGauStartedListener);
        updateGauActionProvider.setOnActionStartedListener(networkGauStartedListener);

        this.gauHandler = new GauHandler(this.mainView, this.availableTools, workItemGauActionProvider, updateGauActionProvider);
    }


    /**
     * For work-item tool requests: hides the dialog, then either opens the tool screen with the
     * response or shows the extracted error.
     */
    private RequestListener<ToolResponseModel> getWorkItemToolRequestListener()
    {
        return new RequestListener<ToolResponseModel>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                String message = ExceptionExtractor.extractMessage(spiceException);

                mainView.hideProgressDialog();
                mainView.showError(message);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel)
            {
                mainView.hideProgressDialog();
                mainView.navigateToToolActivity(toolResponseModel);
            }
        };
    }

    /**
     * On success the view is flagged for refresh and the response's GAU data picks the next
     * action; this listener itself is passed to that action as its executor.
     */
    private RequestListener<ToolResponseModel> getUpdateRequestListener()
    {
        return new ToolExecutableRequestListener<ToolResponseModel>()
        {
            @Override
            public void onRequestFailure(SpiceException spiceException)
            {
                String message = ExceptionExtractor.extractMessage(spiceException);

                mainView.hideProgressDialog();
                mainView.showError(message);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel)
            {
                mainView.setNeedToRefresh(true);
                IGauAction action = gauHandler.generateGauAction(toolResponseModel.GAU.page, defaultGauPage,
                        toolResponseModel.GAU.params, toolResponseModel.GAU.isUpdate, toolResponseModel.GAU.mobileReady,
                        localExecutedToolsList, toolResponseModel.pageMessage);

                // A null action means the GAU page is not supported here, and the view is told
                // which page it was.
                if(action != null)
                {
                    action.go(this);
                }
                else
                {
                    mainView.onUnsupportedGau(toolResponseModel.GAU.page);
                }
            }
        };
    }

    private IOnNetworkGauStartedListener generateOnNetworkActionStartedListener()
    {
        return new IOnNetworkGauStartedListener()
        {
            @Override
            public void onStarted(String toolName)
            {
                // The dialog is shown only when more than one tool has been executed.
                if(localExecutedToolsList.size() > 1)
                {
                    mainView.showProgressDialog(toolName);
                }
            }
        };
    }

    @Override
    public List<ToolModel> generateWorkItemModels(List<SubWorkItemToolModel> subWorkItemToolModelList)
    {
        // Produces one ToolModel per sub model, in list order; the three listeners are created
        // once and shared by all of them.
        List<ToolModel> models = new ArrayList<>(subWorkItemToolModelList.size());

        IToolRequestListener workItemToolListener = getWorkItemToolListener();
        IToolRequestListener updateItemToolListener = getUpdateItemToolListener();
        IToolRequestListener unsupportedToolListener = getUnsupportedToolListener();

        for(SubWorkItemToolModel subWorkItemToolModel : subWorkItemToolModelList)
        {
            models.add(toolModelGenerator.generateToolModel(subWorkItemToolModel, workItemToolListener, updateItemToolListener, unsupportedToolListener));
        }

        return models;
    }

    private IToolRequestListener getUpdateItemToolListener()
    {
        return new IToolRequestListener()
        {
            @Override
            public void onClick(SubWorkItemToolModel subWorkItemToolModel)
            {
                // Closes the tool list and shows a progress dialog named after the tool, then runs
                // the GAU action through toolExecutor.
                mainView.closeToolsDialog();
                mainView.showProgressDialog(subWorkItemToolModel.name);
                IGauAction gauAction = gauHandler.generateGauAction(subWorkItemToolModel.page, defaultGauPage,
                        subWorkItemToolModel.params, subWorkItemToolModel.isUpdate, subWorkItemToolModel.mobileReady, localExecutedToolsList, subWorkItemToolModel.pageMessage);
                gauAction.go(toolExecutor);
            }
        };
    }

    /**
     * Takes the same steps as getUpdateItemToolListener.
     */
    public IToolRequestListener getWorkItemToolListener()
    {
        return new IToolRequestListener()
        {
            @Override
            public void onClick(SubWorkItemToolModel subWorkItemToolModel)
            {
                mainView.closeToolsDialog();
                mainView.showProgressDialog(subWorkItemToolModel.name);
                IGauAction gauAction = gauHandler.generateGauAction(subWorkItemToolModel.page, defaultGauPage,
                        subWorkItemToolModel.params, subWorkItemToolModel.isUpdate, subWorkItemToolModel.mobileReady, localExecutedToolsList, subWorkItemToolModel.pageMessage);
                gauAction.go(toolExecutor);
            }
        };
    }


    /**
     * Tools that cannot run here only close the dialog and name the tool in a message.
     */
    private IToolRequestListener getUnsupportedToolListener()
    {
        return new IToolRequestListener()
        {
            @Override
            public void onClick(SubWorkItemToolModel subWorkItemToolModel)
            {
                mainView.closeToolsDialog();
                mainView.showUnsupportedToolMessage(subWorkItemToolModel.name);
            }
        };
    }


    /**
     * Builds the list query: 10 rows of the given page, newest schedule date first, filtered to
     * dateParameter, open items and the user's own items.
     */
    private ParamsModel setOparams(int page)
    {
        ParamsModel params = new ParamsModel();

        params.addCustomParam("grid_rows", "10");
        params.addCustomParam("grid_page", String.valueOf(page));


        params.addSortingItem(new SortingParamsModel("WorkItemScheduleDate",
                "WorkItemScheduleDate",
                "desc"));

        List<FilteringParamsModel> listFilters = new ArrayList<>();

        listFilters.add(new FilteringParamsModel("WorkItemScheduleDate",
                "WorkItemScheduleDate",
                dateParameter));

        listFilters.add(new FilteringParamsModel("IsOpen",
                "IsOpen[]",
                "1"));

        listFilters.add(new FilteringParamsModel("myworkitem",
                "myworkitem[]",
                "1"));

        params.addItems(listFilters);

        return params;
    }


    /**
     * Receives the month request result for one DaysConnector.
     */
    class FetchCalendarMonthInformationsListener implements RequestListener<MonthInformationsModel>
    {
        private DaysConnector daysConnector;

        public FetchCalendarMonthInformationsListener(DaysConnector daysConnector)
        {
            this.daysConnector = daysConnector;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            // Uses the cause's message when there is a cause, otherwise the exception's own.
            Throwable cause = spiceException.getCause();
            mainView.showError(cause != null ? cause.getMessage() : spiceException.getMessage());
            mainView.hideProgressBar();
        }

        @Override
        public void onRequestSuccess(MonthInformationsModel monthInformationsModel)
        {
            daysConnector.onNewDays(monthInformationsModel.days);
        }
    }
}
