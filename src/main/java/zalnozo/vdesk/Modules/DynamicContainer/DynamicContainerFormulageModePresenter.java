/*
 * Loads a dynamic scene over the network, renders it as a form or redirects to a grid screen,
 * submits the filled form and turns the server's GAU answer into a follow-up action. fetchBody
 * builds the GauHandler and starts the scene request, or asks the cache for it. The success
 * listener deserializes the scene through the base class helpers and hands the control managers to
 * the view. call validates every value-holding control, and sendFormulage flattens the values into
 * a map sent as a file form or a simple form. spiceManager must be set before fetchBody, and call
 * needs a delivered scene, because request paths, gauHandler and controlManagers are used without
 * null checks.
 */
package zalnozo.vdesk.Modules.DynamicContainer;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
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
import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormfieldsetControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.GridControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlsProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IDynamicContainerView;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.ParamsParser;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition.DynamicControlTypeError;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.FileUtils;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.FormulageResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.CountingTypedFile;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ProgressListener;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.DynamicSceneRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.FileFormulageRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.FormulageRequest;

public class DynamicContainerFormulageModePresenter extends BaseDynamicContainerPresenter {

    /**
     * Passed to GauHandler when it is built.
     */
    private final List<String> availableToolList;
    private GauHandler gauHandler;
    private RequestListener<DynamicSceneModel> dynamicSceneListener;
    private String requestCacheKey;
    private final Map<String, Object> params;
    private IToolExecutor toolExecutor;
    private List<ExecutedToolModel> localExecutedToolsList;
    /**
     * formulagePage starts as the raw "page" parameter and can be replaced by the form's own page.
     * defaultGauPage starts equal to it, can be replaced by the scene's GAU, and is sent as the
     * "GAU" field and used as the fallback in generateGauAction.
     */
    private String formulagePage, defaultGauPage;
    /**
     * Once true, fetchBody does nothing, so a delivered scene is never reloaded.
     */
    private boolean dataSourceDelivered = false;
    private boolean isFileUpload = false;

    /**
     * Byte count from the latest progress callback; reset to 0 before each file upload.
     */
    private Long attachmentsBytes;
    /**
     * Total declared size of the attachments still being sent; each completed file's final count
     * is subtracted from it.
     */
    private Long allAttachmentsBytesSize;
    private int numberOfAttachments;
    /**
     * 1-based index of the file currently uploading.
     */
    private int currentAttachmentLoad;

    /**
     * Treats num as the running byte count of the current file. A value lower than the previous
     * one means the next file has started, so the index advances and the previous count is removed
     * from the remaining total. Example: files of 3000 and 5000 bytes give a total of 8000. A
     * count of 500 after 3000 moves to file 2 and leaves 5000. From num 4000 on, 5000 <= 4000 +
     * 1000 holds and the view switches to processing.
     */
    ProgressListener listener = new ProgressListener() {

        @Override
        public void transferred(long num) {
            if (num < attachmentsBytes) {
                currentAttachmentLoad++;
                allAttachmentsBytesSize -= attachmentsBytes;
            }
            attachmentsBytes = num;

            mainView.showProgressAttachmentsContent(currentAttachmentLoad,
                    numberOfAttachments,
                    FileUtils.humanReadableByteCount(attachmentsBytes));

            if (allAttachmentsBytesSize <= num + 1000L)
                mainView.showProgressProcessing();
        }
    };


    /**
     * The request uses params after ParamsParser parsing, while the page is read from the unparsed
     * map.
     */
    public DynamicContainerFormulageModePresenter(IDynamicContainerView mainView,
                                                  IControlsProvider controlsProvider,
                                                  Map<String, Object> params,
                                                  List<String> availableToolList,
                                                  IToolExecutor toolExecutor) {
        super(mainView, controlsProvider);
        this.availableToolList = availableToolList;
        this.toolExecutor = toolExecutor;
        this.params = ParamsParser.parseRequestParams(params);
        formulagePage = (String) params.get("page");
        defaultGauPage = formulagePage;
        localExecutedToolsList = new ArrayList<>();
    }

    @Override
    public void fetchBody() {
        if (!dataSourceDelivered) {

            mainView.showCenterProgressBar();
            initializeGauHandler();

            if (spiceManager != null && requestCacheKey != null)
                spiceManager.getFromCache(DynamicSceneModel.class, requestCacheKey, DurationInMillis.ONE_HOUR, dynamicSceneListener);
            else
                setupRequest();
        }
    }


    /**
     * Metoda rozpoczynająca żadanie pozyskania formularza
     */
    private void setupRequest() {

        // Kept in a field so fetchBody can reattach it to a cache read.
        dynamicSceneListener = new RequestListener<DynamicSceneModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                spiceException.printStackTrace();
                mainView.showError(spiceException.getMessage());
                clearCache();
            }

            @Override
            public void onRequestSuccess(DynamicSceneModel dynamicSceneModel) {
                // Set before parsing, so a scene that fails to deserialize is still not fetched
                // again.
                dataSourceDelivered = true;
                try {
                    deserializeModel(dynamicSceneModel);
                    if (!errorsReport.isErrorListEmpty())
                        mainView.showDialogSmartDebug(errorsReport);
                } catch (DynamicControlTypeError e) {
                    // A wrong top-level type is added to the report and shown both as a debug
                    // dialog and as a form error.
                    errorsReport.AddErrorReport(e.getMessage());
                    mainView.showDialogSmartDebug(errorsReport);
                    mainView.showFormTypeError();
                }
                // removeAllDataFromCache empties every cached entry of this spice manager, not
                // only the scene request.
                clearCache();
            }
        };
        // The key is a shared class constant, so all instances use the same cache entry.
        requestCacheKey = DynamicSceneRequest.REQUEST_CACHE_KEY;
        CachedSpiceRequest<DynamicSceneModel> spiceRequest = new CachedSpiceRequest<>(
                new DynamicSceneRequest(params),
                requestCacheKey,
                DurationInMillis.ONE_HOUR
        );
        spiceManager.execute(spiceRequest, dynamicSceneListener);
    }

    private void clearCache() {
        spiceManager.removeAllDataFromCache();
        requestCacheKey = null;
    }

    @Override
    protected void deserializeModel(DynamicSceneModel dynamicSceneModel) throws DynamicControlTypeError {
        // The title is set even when the scene then turns out to be empty.
        if (dynamicSceneModel != null)
            mainView.setTitle(dynamicSceneModel.label);
        if (dynamicSceneModel == null || dynamicSceneModel.subModels == null || dynamicSceneModel.subModels.size() == 0) {
            mainView.hideCenterProgressBar();
            mainView.showError(R.string.form_control_not_found);
            return;
        }


        if (dynamicSceneModel.GAU != null)
            defaultGauPage = dynamicSceneModel.GAU.getParsedGau();

        // Only the first sub-model is examined; any others are ignored.
        Map<String, Object> dataModel =
                dynamicSceneModel.subModels.get(0);
        String dataModelType = (String) dataModel.get("type");

        // A grid scene opens the grid screen with the scene's label and renders no form.
        if (dataModelType.equals("grid")) {
            GridSubModel gridSubModel = ParamsParser.parseGridSubModel(dataModel);
            gridSubModel.label = dynamicSceneModel.label;
            mainView.navigateToGridNoHistory(gridSubModel);
        } else if (dataModelType.equals("form")) {
            //receive toolName path
            String localFormulagePage = (String) dataModel.get("page");
            // A missing or empty form page keeps the page taken from the constructor parameters.
            if (localFormulagePage != null && localFormulagePage.length() > 0)
                formulagePage = localFormulagePage;

            List<Object> subModels = (List<Object>) dataModel.get("subModels");
            if (subModels == null || subModels.size() == 0) {
                mainView.hideCenterProgressBar();
                mainView.showError(R.string.form_control_empty);
                return;
            }

            List<IControlManager> controlManagerList = generateControlManagersList(subModels);

            // A form that only wraps a grid has already navigated away when this returns true, so
            // no form state is set.
            if (checkIfSceneIsWrappedGrid(controlManagerList))
                return;


            // A missing isFileUpload key is treated as a form without file upload.
            isFileUpload = Boolean.TRUE.equals(dataModel.get("isFileUpload"));

            // Errors can remain here when smartDebug let a partial list through; such a form is
            // reported as an error and not delivered.
            if (!errorsReport.isErrorListEmpty())
                mainView.showFormTypeError();
            else {
                // Order matters: the map must exist before read-only flags can be applied, and
                // both happen before the view receives the managers.
                generateValueHoldingControlManagersMap(controlManagerList);

                updateReadOnlyFields();

                mainView.deliverDataSource(controlManagerList);
            }
        } else
            throw new DynamicControlTypeError(DynamicControlErrorMessages.wrongTypeObject);
    }

    /**
     * Metoda sprawdzająca czy scena spełnia warunki nieopakowanej sceny gridowej.
     * Kryteria:
     * 1. Jedna i tylko jedna kontrolka gridowa, poza nią tylko kontrolki typu formfieldset
     *
     * @param controlManagerList - lista controlów do analizy
     * @return true - jest to błędnie zapakowana scena gridowa, gdyż scena gridowa nie powinna
     * wystąpić w tym formularzu. <p>
     * false - scena spełnia warunki
     */
    private boolean checkIfSceneIsWrappedGrid(List<IControlManager> controlManagerList) {
        // Walks the list once. Any control that is neither a fieldset nor the first grid returns
        // false at once, so a second grid also returns false. Examples: [fieldset, grid, fieldset]
        // navigates to the grid at index 1 and returns true; [fieldset, text] returns false; only
        // fieldsets or an empty list return false.
        boolean gridFound = false; // odpowiada z zaznaczenie gridu
        int gridIndex = -1, counter = 0;
        for (IControlManager control : controlManagerList) {
            if (!(control instanceof FormfieldsetControlManager)) {
                if (control instanceof GridControlManager && !gridFound)
                    gridFound = true;
                else
                    return false;
                gridIndex = counter;
            }
            counter++;
        }
        if (!gridFound)
            return false;
        GridControlManager gridControlManager = (GridControlManager) controlManagerList.get(gridIndex);
        GridSubModel gridSubModel = gridControlManager.getGridSubModel();

        mainView.navigateToGridNoHistory(gridSubModel);
        return true;
    }

    @Override
    public void call() {
        // The dialog is shown before validation and hidden again on the validation-error path.
        mainView.showProgressDialog();
        List<IControlManager.ValueModel> allParams = new ArrayList<>();
        List<String> errorControls = new ArrayList<>();

        // Visits only value-holding controls and collects the label of every required control left
        // empty instead of stopping at the first, so the dialog lists them all.
        for (Map.Entry<String, IControlManager> entry : controlManagers.entrySet()) {
            IControlManager controlManager = entry.getValue();
            try {
                List<IControlManager.ValueModel> valuables = controlManager.getValueModels();
                allParams.addAll(valuables);
            } catch (DynamicControlRequiredNotSetError e) {
                errorControls.add(e.getLabel());
            }
        }
        if (errorControls.size() > 0) {
            mainView.hideProgressDialog();
            mainView.showRequiredNotSettedDialog(errorControls);
            return;
        }

        sendFormulage(allParams);
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList() {
        return localExecutedToolsList;
    }


    /**
     * Existing files become counting parts wired to the progress listener and added to the totals,
     * while a missing file is sent as an empty string. Names ending in "[]" lose the closing
     * bracket and get the first free index, so three values named "ids[]" become "ids[0]",
     * "ids[1]" and "ids[2]". Other duplicate names overwrite earlier values.
     */
    private void sendFormulage(final List<IControlManager.ValueModel> allParams) {
        Map<String, Object> paramsToSend = new HashMap<>();

        // Reset on each submission so totals from an earlier attempt do not carry over.
        numberOfAttachments = 0;
        allAttachmentsBytesSize = 0L;
        for (IControlManager.ValueModel value : allParams) {
            Object val = value.getValue();
            if (val instanceof File) {
                File upFile = (File) val;
                if (upFile.exists()) {
                    numberOfAttachments++;
                    CountingTypedFile file = new CountingTypedFile("application/octet-stream", upFile, listener);
                    allAttachmentsBytesSize += file.length();
                    paramsToSend.put(value.getName(), file);
                } else
                    paramsToSend.put(value.getName(), "");
            } else if (value.getName().endsWith("[]")) {
                String name = value.getName().substring(0, value.getName().length() - 1);
                int index = 0;
                while (paramsToSend.containsKey(name + index + "]")) index++;
                paramsToSend.put(name + index + "]", value.getValue());
            } else
                paramsToSend.put(value.getName(), value.getValue());
        }
        // Put last, so it overwrites any control value that also uses the name "GAU".
        paramsToSend.put("GAU", defaultGauPage);

        if (isFileUpload)
            sendFileForm(paramsToSend);
        else
            sendSimpleForm(paramsToSend);
    }

    private void sendFileForm(Map<String, Object> paramsToSend) {
        // Starting at 0 keeps the first callback from counting as a new file; the file index
        // starts at 1.
        attachmentsBytes = 0L;
        currentAttachmentLoad = 1;
        FileFormulageRequest formulageRequest = new FileFormulageRequest(formulagePage, paramsToSend);
        spiceManager.execute(formulageRequest, new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                mainView.hideToolProgress();
                String errMessage = ExceptionExtractor.extractMessage(e);
                mainView.showError(errMessage);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponse) {
                mainView.hideToolProgress();
                // The response's GAU and defaultGauPage decide the next action. A null action
                // means the GAU cannot be handled, and the view is told with the page and message.
                IGauAction action = gauHandler.generateGauAction(toolResponse.GAU.page, defaultGauPage, toolResponse.GAU.params, toolResponse.GAU.isUpdate, toolResponse.GAU.mobileReady, localExecutedToolsList, toolResponse.pageMessage);
                if (action != null)
                    action.go(toolExecutor);
                else
                    mainView.onUnsupportedGau(toolResponse.GAU.page, toolResponse.pageMessage.text);
            }
        });
    }

    private void sendSimpleForm(Map<String, Object> paramsToSend) {

        // Same flow as the file form, but both outcomes hide the progress dialog instead of the
        // tool progress.
        spiceManager.execute(new FormulageRequest(formulagePage, paramsToSend), new RequestListener<FormulageResponseModel>() {
            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                mainView.hideProgressDialog();
                String errMessage = ExceptionExtractor.extractMessage(spiceException);
                mainView.showError(errMessage);
            }

            @Override
            public void onRequestSuccess(final FormulageResponseModel formulageResponse) {
                mainView.hideProgressDialog();
                IGauAction action = gauHandler.generateGauAction(formulageResponse.GAU.page,
                        defaultGauPage,
                        formulageResponse.GAU.params,
                        formulageResponse.GAU.isUpdate,
                        formulageResponse.GAU.mobileReady,
                        localExecutedToolsList,
                        formulageResponse.pageMessage);
                if (action != null)
                    action.go(toolExecutor);
                else
                    mainView.onUnsupportedGau(formulageResponse.GAU.page, formulageResponse.pageMessage.text);
            }
        });
    }

    /**
     * Both providers share one started-listener, so either network action shows tool progress with
     * the tool's name.
     */
    private void initializeGauHandler() {
        final IOnNetworkGauStartedListener networkActionStartedListener = generateOnNetworkActionStartedListener();
        WorkItemGauActionProvider workItemProvider = new WorkItemGauActionProvider(
                spiceManager,
                getWorkItemToolRequestListener());
        UpdateGauActionProvider updateProvider = new UpdateGauActionProvider(spiceManager, getUpdateRequestListener());

        workItemProvider.setOnActionStartedListener(networkActionStartedListener);
        updateProvider.setOnActionStartedListener(networkActionStartedListener);
        gauHandler = new GauHandler(mainView, availableToolList, workItemProvider, updateProvider);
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
     * A work-item response opens the tool screen directly without going through gauHandler.
     */
    private RequestListener<ToolResponseModel> getWorkItemToolRequestListener() {
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                mainView.hideToolProgress();
                final String errorMsg = ExceptionExtractor.extractMessage(e);
                mainView.showError(errorMsg);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponse) {
                mainView.hideToolProgress();
                mainView.navigateToToolActivity(toolResponse);
            }
        };
    }

    /**
     * A successful update feeds its response back through gauHandler and passes this listener as
     * the executor, so chained updates return here; the form-submit paths pass toolExecutor
     * instead.
     */
    private RequestListener<ToolResponseModel> getUpdateRequestListener() {
        return new ToolExecutableRequestListener<ToolResponseModel>() {

            @Override
            public void onRequestFailure(SpiceException e) {
                mainView.hideToolProgress();
                final String errorMsg = ExceptionExtractor.extractMessage(e);
                mainView.showError(errorMsg);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponse) {
                mainView.hideToolProgress();
                IGauAction action = gauHandler.generateGauAction(toolResponse.GAU.page, defaultGauPage, toolResponse.GAU.params, toolResponse.GAU.isUpdate, toolResponse.GAU.mobileReady, localExecutedToolsList, toolResponse.pageMessage);
                if (action != null)
                    action.go(this);
                else
                    mainView.onUnsupportedGau(toolResponse.GAU.page, toolResponse.pageMessage.text);
            }
        };
    }
}
