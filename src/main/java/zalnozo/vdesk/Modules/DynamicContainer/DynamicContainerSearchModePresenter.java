/*
 * Loads the search form for a document type and turns its field values into search criteria.
 * fetchBody shows progress, then either reads a pending cached response or, through setupRequest,
 * executes a cached network request. The request's listener passes the scene model to
 * deserializeModel, which checks for a leading "form" model, builds its control managers and hands
 * them to the view. call then gathers the non-empty values from every control manager and
 * navigates to the search results with them. setSpiceManager must be called before fetchBody,
 * since setupRequest executes on the spice manager.
 */
package zalnozo.vdesk.Modules.DynamicContainer;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlsProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IDynamicContainerView;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition.DynamicControlTypeError;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.DocumentSearchAllTypesRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.DocumentSearchFormRequest;

public class DynamicContainerSearchModePresenter extends BaseDynamicContainerPresenter {
    private final String documentTypeId;
    private RequestListener<DynamicSceneModel> sceneModelListener;
    private SpiceManager spiceManager;
    /**
     * Set only in setupRequest and cleared by clearCache in both listener callbacks, so it is
     * non-null only while a request is outstanding; fetchBody reads the cache only then.
     */
    private String requestCacheKey;
    /**
     * Set on the first successful response, even when the model fails to parse; after that,
     * fetchBody does nothing.
     */
    private boolean dataSourceDelivered = false;

    public DynamicContainerSearchModePresenter(IDynamicContainerView view, IControlsProvider provider, String documentTypeId) {
        super(view, provider);
        this.documentTypeId = documentTypeId;
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    @Override
    protected void deserializeModel(DynamicSceneModel model) throws DynamicControlTypeError {
        if (model == null || model.subModels == null || model.subModels.isEmpty()) {
            throw new DynamicControlTypeError(DynamicControlErrorMessages.nullTypeObject);
        }
        // Only the first sub-model is inspected; any further sub-models are ignored.
        Map<String, Object> formModel = model.subModels.get(0);
        // A missing type, or one other than "form", throws a DynamicControlTypeError.
        if (!"form".equals(formModel.get("type"))) {
            throw new DynamicControlTypeError(DynamicControlErrorMessages.wrongTypeObject);
        }
        // Its child "subModels" list becomes the controls. If the shared error report holds any
        // error after this, the view shows a form type error instead of receiving the controls.
        List<IControlManager> list = generateControlManagersList((List<Object>) formModel.get("subModels"));
        if (!errorsReport.isErrorListEmpty()) {
            mainView.showFormTypeError();
        } else {
            generateValueHoldingControlManagersMap(list);
            updateReadOnlyFields();
            mainView.deliverDataSource(list);
        }
    }

    @Override
    public void fetchBody() {
        if (!dataSourceDelivered) {
            mainView.showCenterProgressBar();
            boolean performRequest = false;
            // The cache branch needs both the spice manager and a key from an earlier
            // setupRequest, and it reuses the listener created there.
            if (spiceManager != null && requestCacheKey != null)
                spiceManager.getFromCache(DynamicSceneModel.class, requestCacheKey, DurationInMillis.ONE_HOUR, sceneModelListener);
            else performRequest = true;
            if (performRequest)
                setupRequest();
        }

    }

    private void setupRequest() {
        sceneModelListener = new RequestListener<DynamicSceneModel>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                e.printStackTrace();
                mainView.showError(e.getMessage());
                clearCache();
            }

            @Override
            public void onRequestSuccess(DynamicSceneModel sceneModel) {
                dataSourceDelivered = true;
                try {
                    deserializeModel(sceneModel);
                    if (!errorsReport.isErrorListEmpty()) {
                        // Errors recorded while building controls do not throw, so they are shown
                        // in the debug dialog here in addition to deserializeModel's form type
                        // error.
                        mainView.showDialogSmartDebug(errorsReport);
                    }
                } catch (DynamicControlTypeError dynamicControlTypeError) {
                    errorsReport.AddErrorReport(dynamicControlTypeError.getMessage());
                    mainView.showDialogSmartDebug(errorsReport);
                    mainView.showFormTypeError();
                }
                clearCache();
            }
        };
        SimpleNewRetrofitRequest request;
        // Both request kinds use the same cache key and a one-hour lifetime.
        requestCacheKey = DocumentSearchFormRequest.REQUEST_CACHE_KEY;
        // A documentTypeId of "-1" selects the all-types search form; any other id requests that
        // type's form.
        if (!documentTypeId.equals("-1")) {
            request = new DocumentSearchFormRequest(documentTypeId);
        } else request = new DocumentSearchAllTypesRequest();

        CachedSpiceRequest<DynamicSceneModel> cachedRequest = new CachedSpiceRequest<>(request, requestCacheKey, DurationInMillis.ONE_HOUR);
        spiceManager.execute(cachedRequest, sceneModelListener);
    }

    @Override
    public void call() {
        List<IControlManager.ValueModel> itemList = new ArrayList<>();       // List of pair : key - value
        for (Map.Entry<String, IControlManager> entry : controlManagers.entrySet()) {
            IControlManager manager = entry.getValue();
            try {
                List<IControlManager.ValueModel> controlItems = manager.getValueModels();
                List<IControlManager.ValueModel> filteredItems = getValueModelsWithoutEmptyItems(controlItems);
                itemList.addAll(filteredItems);
            } catch (DynamicControlRequiredNotSetError dynamicControlRequiredNotSetError) {
                /*
                * Controls whose required value is not set are skipped silently
                * */
            }
        }
        // Navigation happens even when every control was skipped, in which case the list is empty.
        mainView.navigateToSearchResultsScene(itemList);
    }

    private List<IControlManager.ValueModel> getValueModelsWithoutEmptyItems(List<IControlManager.ValueModel> valueModels) {
        ArrayList<IControlManager.ValueModel> result = new ArrayList<>();
        IControlManager.ValueModel valueModel;
        for (int i = 0; i < valueModels.size(); i++) {
            valueModel = valueModels.get(i);
            // String.valueOf also covers non-String values: an empty string is dropped, while the
            // number 0 prints as "0" and is kept.
            if (valueModel.getValue() != null && !String.valueOf(valueModel.getValue()).isEmpty()) {
                result.add(valueModel);
            }
        }
        return result;
    }

    private void clearCache() {
        // Empties the whole spice cache, not just this request's entry, and drops the key so that
        // a later fetchBody issues a new request.
        spiceManager.removeAllDataFromCache();
        requestCacheKey = null;
    }

    @Override
    public List<ExecutedToolModel> getLocalExecutedToolsList() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }
}
