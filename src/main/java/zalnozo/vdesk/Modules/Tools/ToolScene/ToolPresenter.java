/*
 * Drives a tool screen: it collects the form's parameters from the view, builds a go-after-update
 * action for the current page and runs it through the given executor. Network results come back
 * through two listeners: one opens the next tool screen, and the other builds and runs the next
 * action from the returned GAU. A progress dialog is shown when a call or a network action starts
 * and is dismissed when a response arrives. onStarted must be called before call, because the GAU
 * handler is only built there.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene;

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
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Utils.DefaultGauGenerator;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

public class ToolPresenter implements IToolPresenter {
    private final IToolView toolView;
    private String page;
    /**
     * Fallback target built from the record id and passed to every generated action.
     */
    private String defaultGau;
    private GauHandler gauHandler;
    private SpiceManager spiceManager;
    private List<String> availableTools;

    /**
     * Executed-tool list shared with every generated action; it starts empty and may be replaced
     * by the view.
     */
    private List<ExecutedToolModel> localExecutedToolsList;
    private IToolExecutor toolExecutor;

    public ToolPresenter(IToolView toolView, String page, String recordId , List<String> availableTools, IToolExecutor toolExecutor) {
        this.toolView = toolView;
        this.page = page;
        this.availableTools = availableTools;
        initializeDefaultGau(recordId);
        localExecutedToolsList = new ArrayList<>();
        this.toolExecutor = toolExecutor;
    }

    private void initializeDefaultGau(String recordId) {
        this.defaultGau = DefaultGauGenerator.generate("phone.workitem.main", recordId);
    }


    @Override
    public void onStarted(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        initializeGauHandler();
    }


    @Override
    public void call() {
        try {
            // getCallParams throws EmptyRequiredFieldException when a required field is empty;
            // then only the required dialog appears and no request is made.
            Map<String, Object> params = toolView.getCallParams();
            toolView.showCallActionDialog();
            // The action is built for the page this presenter was opened with, and the two flags
            // are fixed at true and false here.
            gauHandler.generateGauAction(page, defaultGau, params, true, false, localExecutedToolsList).go(toolExecutor);
        } catch (EmptyRequiredFieldException e) {
            toolView.showRequiredDialog();
        }
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList() {
        return localExecutedToolsList;
    }

    @Override
    public void setLocalExecutedToolsList(List<ExecutedToolModel> localExecutedToolsList) {
        // A null list is ignored, so the shared list is never replaced by null.
        if (localExecutedToolsList != null) {
            this.localExecutedToolsList = localExecutedToolsList;
        }
    }

    /**
     * Both providers share one started listener, so either kind of network action shows the same
     * progress dialog.
     */
    private void initializeGauHandler() {
        IOnNetworkGauStartedListener onNetworkActionStartedListener = generateOnNetworkActionStartedListener();
        WorkItemGauActionProvider workItemGauActionProvider = new WorkItemGauActionProvider(spiceManager,
                getWorkItemToolRequestListener());
        UpdateGauActionProvider updateGauActionProvider = new UpdateGauActionProvider(spiceManager, getUpdateRequestListner());

        workItemGauActionProvider.setOnActionStartedListener(onNetworkActionStartedListener);
        updateGauActionProvider.setOnActionStartedListener(onNetworkActionStartedListener);

        gauHandler = new GauHandler(toolView, availableTools, workItemGauActionProvider, updateGauActionProvider);
    }

    private IOnNetworkGauStartedListener generateOnNetworkActionStartedListener() {
        return new IOnNetworkGauStartedListener() {
            @Override
            public void onStarted(String actionName) {
                toolView.showCallActionDialog();
            }
        };
    }

    private RequestListener<ToolResponseModel> getWorkItemToolRequestListener() {
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the dialog is dismissed before the message extracted from the
                // exception is shown.
                toolView.dismissCallActionDialog();
                String error = ExceptionExtractor.extractMessage(spiceException);
                toolView.showToolFailure(error);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel response) {
                toolView.dismissCallActionDialog();
                // A successful work-item request opens a new tool screen for the returned model.
                toolView.navigateToToolActivity(response);
            }
        };
    }

    private RequestListener<ToolResponseModel> getUpdateRequestListner() {
        return new ToolExecutableRequestListener<ToolResponseModel>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                toolView.dismissCallActionDialog();
                String error = ExceptionExtractor.extractMessage(spiceException);
                toolView.showToolFailure(error);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel response) {
                toolView.dismissCallActionDialog();


                // The next action comes from the response's GAU fields and reuses the same default
                // target and executed-tool list, so a chain of updates keeps adding to one list.
                IGauAction gauAction = gauHandler.generateGauAction(response.GAU.page,
                        defaultGau,
                        response.GAU.params,
                        response.GAU.isUpdate,
                        response.GAU.mobileReady,
                        ToolPresenter.this.localExecutedToolsList,
                        response.pageMessage);

                // A null action means the handler does not support the returned page, and the view
                // is told which page it was.
                if (gauAction != null) {
                    gauAction.go(toolExecutor);
                } else {
                    toolView.onUnsupportedGau(response.GAU.page);
                }
            }
        };
    }
}
