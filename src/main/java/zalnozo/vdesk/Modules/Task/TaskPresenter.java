/*
 * Drives a work item's task screen: it turns the server's tool list into clickable ToolModels,
 * turns clicks and server replies into go-after-update actions, and forwards progress, errors and
 * navigation to the view. The constructor stores its collaborators and builds the fallback page
 * string. onStarted must run before anything that uses gauHandler or spiceManager, since both are
 * set only there. Every action receives the same defaultGauPage and localExecutedToolsList, and a
 * successful update reply yields a further action run with that reply's listener.
 */
package zalnozo.vdesk.Modules.Task;

import android.util.ArrayMap;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.GauHandler;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.GoAfterUpdate.ToolExecutableRequestListener;
import zalnozo.vdesk.GoAfterUpdate.UpdateGauActionProvider;
import zalnozo.vdesk.GoAfterUpdate.WorkItemGauActionProvider;
import zalnozo.vdesk.Modules.Task.Interfaces.IFetchWorkItemDataProvider;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.ITaskViewNew;
import zalnozo.vdesk.Modules.Task.Interfaces.IToolRequestListener;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModelGenerator;
import zalnozo.vdesk.Utils.DefaultGauGenerator;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class TaskPresenter implements ITaskPresenter,IFetchWorkItemDataProvider {

    private ITaskViewNew taskView;
    private IToolExecutor toolExecutor;
    private int workItemId;
    private SpiceManager spiceManager;
    private GauHandler gauHandler;
    private List<String> availableTools;
    private ToolModelGenerator toolModelGenerator;
    private String requestCacheKey;
    private String defaultGauPage;
    /**
     * Shared mutable list passed to every generateGauAction call and returned as-is by
     * getLocalExecutedToolsList, so callers see the same instance the handler works with.
     */
    private List<ExecutedToolModel> localExecutedToolsList;
    private int documentId;
    /**
     * Starts true and only fetchExecuted clears it; firstFetched reports the inverse, so it
     * returns false until the first fetch has been recorded.
     */
    private boolean firstFetch = true;

    public TaskPresenter(int workItemId,ITaskViewNew taskView,List<String> availableTools
            ,ToolModelGenerator toolModelGenerator,IToolExecutor toolExecutor){
        this.taskView = taskView;
        this.availableTools = availableTools;
        this.workItemId = workItemId;
        this.toolModelGenerator = toolModelGenerator;
        this.toolExecutor = toolExecutor;
        // Built once from the constructor's id and never reassigned, so the fallback page stays
        // fixed for the presenter's life; workItemId is read again later for cancel parameters.
        initializeDefaultGauPage(Integer.toString(workItemId));
        localExecutedToolsList = new ArrayList<>();

    }

    private void initializeDefaultGauPage(String workitemId){
        defaultGauPage =  DefaultGauGenerator.generate("phone.workitem.main", workitemId);
    }

    @Override
    public void onStarted(SpiceManager spiceManager) {
       this.spiceManager = spiceManager;
        // The handler and both providers are built only once spiceManager is known, because the
        // providers take it in their constructors; calling getGauAction or a tool click earlier
        // would hit a null gauHandler.
        initializeGauHandler();
    }

    @Override
    public IGauAction getGauAction(GAUResponse gauResponse) {
        // Copies the reply's go-after-update fields one by one into the handler; the update
        // listener below treats a null result from the handler as an unsupported page.
        return gauHandler.generateGauAction(gauResponse.page, defaultGauPage,gauResponse.params,gauResponse.isUpdate,
                gauResponse.mobileReady,localExecutedToolsList);
    }

    @Override
    public IGauAction getCancelTransAction() {
        // For workItemId 42 the map holds the single entry WorkItemId to "42", and the action is
        // built with page "workitem.cancel" and both update and mobile-ready flags false.
        Map<String,String> cancelParams = new ArrayMap<>();
        String paramName = "WorkItemId";
        String paramValue = Integer.toString(workItemId);
        cancelParams.put(paramName,paramValue);
        return gauHandler.generateGauAction("workitem.cancel",defaultGauPage,cancelParams,false,false,localExecutedToolsList);
    }

    @Override
    public int getDocumentId() {
        return documentId;
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList() {
        return localExecutedToolsList;
    }

    @Override
    public boolean firstFetched() {
        return !firstFetch;
    }

    private void initializeGauHandler(){
        IOnNetworkGauStartedListener listener = generateOnNetworkActionStartedListener();
        // Both providers share one started-listener, so either kind of network action shows the
        // same update progress message in the view; each provider gets its own result listener.
        WorkItemGauActionProvider workItemGauActionProvider = new WorkItemGauActionProvider(spiceManager,getWorkItemToolRequestListener());
        UpdateGauActionProvider updateGauActionProvider = new UpdateGauActionProvider(spiceManager,getUpdateRequestListener());
        workItemGauActionProvider.setOnActionStartedListener(listener);
        updateGauActionProvider.setOnActionStartedListener(listener);
        gauHandler = new GauHandler(taskView,availableTools,workItemGauActionProvider,updateGauActionProvider);
    }

    private IOnNetworkGauStartedListener generateOnNetworkActionStartedListener(){
        return new IOnNetworkGauStartedListener() {
            @Override
            public void onStarted(String message) {
                taskView.showUpdateToolProgress(message);
            }
        };
    }

    private RequestListener<ToolResponseModel> getWorkItemToolRequestListener(){
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Progress is hidden first on both outcomes, so the spinner does not outlive the
                // reply.
                taskView.hideToolProgress();
                String extractedMessage = ExceptionExtractor.extractMessage(spiceException);
                taskView.showUnexpectedError(extractedMessage);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                taskView.hideToolProgress();
                taskView.navigateToToolActivity(toolResponseModel);
            }
        };
    }

    public IToolRequestListener getWorkItemToolListener() {
        return new IToolRequestListener() {
            @Override
            public void onClick(SubWorkItemToolModel toolModel) {
                // Marks that a tool is running before the action starts; the action, built with
                // the tool's page message, is run against the constructor's toolExecutor.
                taskView.setAfterTool(true);
                gauHandler.generateGauAction(toolModel.page, defaultGauPage, toolModel.params,
                        toolModel.isUpdate, toolModel.mobileReady,localExecutedToolsList,toolModel.pageMessage).go(toolExecutor);
            }
        };

    }

    private RequestListener<ToolResponseModel> getUpdateRequestListener(){
        // Unlike the work-item listener, this one is a ToolExecutableRequestListener, which is
        // what lets a success chain into a further action run with the listener itself.
        return new ToolExecutableRequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                taskView.hideToolProgress();
                String extractedMessage = ExceptionExtractor.extractMessage(spiceException);
                taskView.showToolFailure(extractedMessage);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                IGauAction afterUpdateExecutionAction = gauHandler.generateGauAction(
                        toolResponseModel.GAU.page,defaultGauPage,toolResponseModel.GAU.params,
                        toolResponseModel.GAU.isUpdate,toolResponseModel.GAU.mobileReady
                        ,localExecutedToolsList,toolResponseModel.pageMessage);

                // A null action from the handler means the reply's page is not one it can handle;
                // the view is told which page instead of anything being run.
                Boolean actionIsSupported = afterUpdateExecutionAction != null;
                if(actionIsSupported){
                    // The follow-up action is run with this listener in place of the constructor's
                    // toolExecutor.
                    afterUpdateExecutionAction.go(this);
                }else {
                    taskView.onUnsupportedGau(toolResponseModel.GAU.page);
                }
            }
        };
    }


    private IToolRequestListener getUpdateItemToolListener(){
        return new IToolRequestListener() {
            @Override
            public void onClick(SubWorkItemToolModel toolModel) {
                taskView.setAfterTool(true);
                gauHandler.generateGauAction(toolModel.page, defaultGauPage, toolModel.params,
                        toolModel.isUpdate, toolModel.mobileReady,localExecutedToolsList,toolModel.pageMessage).go(toolExecutor);

            }
        };
    }

    private IToolRequestListener getUnsupportedToolListener(){
        return new IToolRequestListener() {
            @Override
            public void onClick(SubWorkItemToolModel toolModel) {
                // Unsupported tools clear the after-tool flag and only show a message with the
                // tool's name; no request is sent.
                taskView.setAfterTool(false);
                taskView.showUnsupportedToolMessage(toolModel.name);
            }
        };
    }

    @Override
    public void onFetchWorkItemDataFailure(String message) {
        // On a failed fetch the tools spinner is replaced by the no-tools notice before the error
        // message is shown.
        taskView.hideLoadingToolsProgress();
        taskView.showNoToolsInformation();
        taskView.showUnexpectedError(message);
    }

    @Override
    public List<ToolModel> getGeneratedModelFromProvider(List<SubWorkItemToolModel> WorkItemTools) {
        return generateWorkItemModels(WorkItemTools);
    }

    @Override
    public void setDocumentId(int value) {
        documentId = value;
    }


    @Override
    public void fetchExecuted() {
        firstFetch = false;
    }

    @Override
    public List<ToolModel> generateWorkItemModels(List<SubWorkItemToolModel> workItemToolModelList) {
        // Presized to the input; an empty list still builds the three listeners and returns an
        // empty result, and a null list throws on size().
        List<ToolModel> workItemModelList = new ArrayList<>(workItemToolModelList.size());
        // One instance of each listener is shared by all models of this call, and the generator
        // receives all three for each tool.
        IToolRequestListener workItemToolListener = getWorkItemToolListener();
        IToolRequestListener updateItemToolListener = getUpdateItemToolListener();
        IToolRequestListener unsupportedToolListener = getUnsupportedToolListener();
        for(SubWorkItemToolModel workItemToolModel : workItemToolModelList){
            ToolModel  workItemModel = toolModelGenerator.generateToolModel(workItemToolModel,workItemToolListener,updateItemToolListener,unsupportedToolListener);
            workItemModelList.add(workItemModel);
        }
        return workItemModelList;
    }

    @Override
    public void resetAction() {
        gauHandler.resetAction();
    }

    @Override
    public void clearCache() {
        // Clears every entry in the spice manager's cache, not just this work item's, and drops
        // requestCacheKey; onStarted must have run first.
        spiceManager.removeAllDataFromCache();
        requestCacheKey = null;
    }
}
