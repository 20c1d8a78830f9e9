/*
 * Drives the navigation drawer: on start it builds a GauHandler over two network action providers,
 * then loads the system menu and the work item count through the SpiceManager. A network menu has
 * its non-group keys stripped, is saved to the database with a preference flag, and is handed to
 * the view sorted by position; when the network fails and a menu was saved earlier, the database
 * copy is shown instead. Menu taps and tool responses become GAU actions through the same handler,
 * which shares one list of executed tools.
 */
package zalnozo.vdesk.Modules.NavigationDrawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zalnozo.vdesk.Database.LocalSystemMenuDataBaseHelper;
import zalnozo.vdesk.GoAfterUpdate.GauHandler;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.ToolExecutableRequestListener;
import zalnozo.vdesk.GoAfterUpdate.UpdateGauActionProvider;
import zalnozo.vdesk.GoAfterUpdate.WorkItemGauActionProvider;
import zalnozo.vdesk.Modules.NavigationDrawer.Interfaces.INavigationPresenter;
import zalnozo.vdesk.Modules.NavigationDrawer.Interfaces.INavigationView;
import zalnozo.vdesk.Modules.NavigationDrawer.Requests.FetchWorkItemCountListener;
import zalnozo.vdesk.Modules.NavigationDrawer.Requests.Models.MenuDataBaseRequest;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.MenuModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuGroupModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.FetchWorkItemCountRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.MenuRequest;

public class NavigationPresenter implements INavigationPresenter {
    private List<String> availableTools;
    private INavigationView navigationView;
    /**
     * Created empty and shared by reference with every GAU action and with callers of
     * getLocalExecutedToolsList, so a change made through any of them is seen by the others.
     */
    private List<ExecutedToolModel> localExecutedToolsList;
    private Context context;
    /**
     * These flags stop onStart from fetching again once a load has finished. A failed network menu
     * fetch with no stored menu leaves menuFetched false, so the next onStart retries it.
     */
    private boolean menuFetched= false, workItemCountFetched =false;
    private LocalSystemMenuDataBaseHelper dataBaseHelper;
    private GauHandler gauHandler;
    /**
     * Replaced on each onStart; requests here use the latest value, but providers inside a handler
     * kept from an earlier start hold the one they were built with.
     */
    private SpiceManager spiceManager;
    private RequestListener<String> workItemToolRequestListener;

    /**
     * Builds a new listener on each call. A failure hides the tool progress and shows the
     * extracted error, and a success opens the tool screen for the response.
     */
    public RequestListener<ToolResponseModel> getWorkItemToolRequestListener() {
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                navigationView.hideUpdateToolProgress();
                navigationView.showError(ExceptionExtractor.extractMessage(spiceException));
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                navigationView.navigateToToolActivity(toolResponseModel);
            }
        };
    }

    /**
     * Builds a new listener per call. Success hides the tool progress, then asks the handler for
     * an action from the response's GAU page, params and flags, with "workitem.main" as the second
     * argument and the page message attached; a null action is reported to the view as an
     * unsupported page.
     */
    public RequestListener<ToolResponseModel> getUpdateRequestListener() {
        return new ToolExecutableRequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                navigationView.hideUpdateToolProgress();
                String message = ExceptionExtractor.extractMessage(spiceException);
                navigationView.showError(message);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                navigationView.hideUpdateToolProgress();

                IGauAction gauAction = gauHandler.generateGauAction(toolResponseModel.GAU.page,
                        "workitem.main",
                        toolResponseModel.GAU.params,
                        toolResponseModel.GAU.isUpdate,
                        toolResponseModel.GAU.mobileReady,
                        localExecutedToolsList,
                        toolResponseModel.pageMessage);

                if (gauAction != null){
                    // go receives this same listener rather than a new one.
                    gauAction.go(this);
                } else {
                    navigationView.onUnsupportedGau(toolResponseModel.GAU.page);
                }
            }
        };
    }

    public NavigationPresenter(INavigationView view, Context context,
                               List<String> availableTools){
        this.navigationView = view;
        this.availableTools = availableTools;
        this.context = context;
        this.dataBaseHelper = new LocalSystemMenuDataBaseHelper(context);
        this.localExecutedToolsList = new ArrayList<>();
    }

    /**
     * Creates both providers over the current spiceManager with fresh request listeners, and gives
     * them one shared started-listener so either kind of network action shows the tool progress
     * with its tool name.
     */
    private void initializeGauHandler() {
        IOnNetworkGauStartedListener gauStartedListener = generateOnNetworkActionStartedListener();
        WorkItemGauActionProvider workItemGauProvider = new WorkItemGauActionProvider(spiceManager, getWorkItemToolRequestListener());
        UpdateGauActionProvider updateGauActionProvider = new UpdateGauActionProvider(spiceManager, getUpdateRequestListener());
        workItemGauProvider.setOnActionStartedListener(gauStartedListener);
        updateGauActionProvider.setOnActionStartedListener(gauStartedListener);
        gauHandler = new GauHandler(navigationView, availableTools, workItemGauProvider,
                updateGauActionProvider);

    }

    private IOnNetworkGauStartedListener generateOnNetworkActionStartedListener() {
        return new IOnNetworkGauStartedListener() {
            @Override
            public void onStarted(String toolName) {
                navigationView.showUpdateToolProgress(toolName);
            }
        };
    }

    @Override
    public void onStart(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        if(!workItemCountFetched || !menuFetched)
            initializeGauHandler();
        if(!menuFetched)
            fetchSystemMenu();
        if(!workItemCountFetched)
            fetchWorkItemCount();
    }

    /**
     * Fallback used only after a network failure when the preference says a menu was saved.
     * Success shows the stored groups in position order; both outcomes set menuFetched, so a
     * database failure is not retried by later starts.
     */
    private void getSystemMenuFromDatabase(){
        spiceManager.execute(
                new MenuDataBaseRequest(dataBaseHelper),
                new RequestListener<MenuModel>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Log.i("Menu", "Unable to read from database");
                        menuFetched = true;
                    }

                    @Override
                    public void onRequestSuccess(MenuModel menuModel) {

                        navigationView.addItems(ensureOrder(menuModel));
                        navigationView.hideProgressIndicator();
                        menuFetched = true;
                    }
                });
    }
    /**
     * Reads the flag that setMenuStored writes under the same key; false until a network menu has
     * been stored once.
     */
    private boolean isMenuStored() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean("SystemMenuFetched", false);
    }

    @Override
    public IGauAction getGauAction(MenuItemModel menuItemModel) {
        return gauHandler.generateGauAction(menuItemModel.getPagename(),
                menuItemModel.getPagename(), menuItemModel.getParams(),
                menuItemModel.isUpdate(), menuItemModel.isMobileReady(),
                localExecutedToolsList);
    }


    @Override
    public void retryFetching() {
        fetchSystemMenu();
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList() {
        return localExecutedToolsList;
    }

    /**
     * navigationView is passed as the count listener because INavigationView extends
     * IWorkItemCountListener; the override below only sets workItemCountFetched.
     */
    private void fetchWorkItemCount() {
        spiceManager.execute(new FetchWorkItemCountRequest(), new FetchWorkItemCountListener(navigationView) {
            @Override
            public void onFetched() {
                workItemCountFetched = true;
            }
        });
    }

    private void fetchSystemMenu() {

        spiceManager.execute(new MenuRequest(), new RequestListener<MenuModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.i("Menu", "Unable to read from network");
                // The database copy is used only if a network menu was saved before; otherwise the
                // view shows the failure and can call retryFetching.
                if (isMenuStored()) {
                    getSystemMenuFromDatabase();
                } else {
                    navigationView.hideProgressIndicator();
                    navigationView.showMenuFailure();
                }
            }

            @Override
            public void onRequestSuccess(MenuModel menuModel) {

                if (menuModel != null) {
                    Log.i("Menu", "Success");
                     navigationView.hideProgressIndicator();
                    // Stripping comes before storing, so the database copy lacks the removed keys
                    // as well.
                    validateMenuModel(menuModel);
                    addModelToDataBase(menuModel);
                    navigationView.addItems(ensureOrder(menuModel));
                }
                menuFetched = true;
            }
        });
    }

    private void addModelToDataBase(MenuModel menuModel) {
        dataBaseHelper.storeSystemMenuModel(menuModel);
        setMenuStored();
    }

    /**
     * commit writes synchronously, so the flag is saved before addItems runs.
     */
    private void setMenuStored() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("SystemMenuFetched", true);
        editor.commit();
    }

    /**
     * Removes the "GAU" and "pageMessage" entries so that ensureOrder turns only the remaining
     * keys into menu groups.
     */
    private void validateMenuModel(MenuModel menuModel) {
        menuModel.remove("GAU");
        menuModel.remove("pageMessage");
    }

    /**
     * Pairs each key with its group, then sorts by position ascending; Collections.sort is stable,
     * so equal positions keep the model's index order. For example positions 3, 1, 2 under keys A,
     * B, C come out as B, C, A.
     */
    private List<MenuGroupTuple> ensureOrder(MenuModel menuModel) {
        List<MenuGroupTuple> modifiedGroups = new ArrayList<>();
        for(int i =0; i< menuModel.size(); i++){
            MenuGroupModel groupModel = menuModel.valueAt(i);
            String groupName = menuModel.keyAt(i);
            modifiedGroups.add(new MenuGroupTuple(groupName, groupModel));
        }
        Collections.sort(modifiedGroups, new Comparator<MenuGroupTuple>() {
            @Override
            public int compare(MenuGroupTuple lhs, MenuGroupTuple rhs) {
                return Integer.compare(lhs.getGroupModel().getPosition(), rhs.getGroupModel().getPosition());

            }
        });
        return modifiedGroups;
    }

    @Override
    protected void finalize() throws Throwable {
        if(dataBaseHelper != null)
            dataBaseHelper.close();
        super.finalize();
    }

    /**
     * Keeps a group's key with its model once the groups leave the keyed MenuModel for sorting.
     */
    public static class MenuGroupTuple {
        private String groupName;
        private MenuGroupModel groupModel;

        MenuGroupTuple(String groupName, MenuGroupModel groupModel){
            this.groupName = groupName;
            this.groupModel = groupModel;
        }

        public String getGroupName() {
            return groupName;
        }

        public MenuGroupModel getGroupModel() {
            return groupModel;
        }
    }
}
