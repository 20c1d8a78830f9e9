/*
 * Holds the shared state of a dynamic form presenter and the steps that turn a scene's sub-models
 * into usable controls. Subclasses call generateControlManagersList, then
 * generateValueHoldingControlManagersMap, then updateReadOnlyFields. The read-only set is filled
 * by the first step and consumed by the third, which also needs the map from the second.
 * deliverFormSearchResult and getControlValueByControlName read controlManagers without a null
 * check, so they rely on the map having been built.
 */
package zalnozo.vdesk.Modules.DynamicContainer;

import android.util.ArrayMap;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlsProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IDynamicContainerPresenter;
import zalnozo.vdesk.Modules.DynamicContainer.Interfaces.IDynamicContainerView;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorsReport;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.SearchCondition.DynamicControlTypeError;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;

/**
 * Bazowy presenter dla kontrolek dynamicznych.
 */

public abstract class BaseDynamicContainerPresenter implements IDynamicContainerPresenter {

    protected final IDynamicContainerView mainView;
    protected final IControlsProvider controlsProvider;
    /**
     * Keyed by control id and holds only managers with a non-empty id. It is null until
     * generateValueHoldingControlManagersMap runs and is replaced on each later run.
     */
    protected Map<String, IControlManager> controlManagers; // mapa zawierająca controle przechowujące swoją wartość
    protected SpiceManager spiceManager;
    /**
     * Replaced by the provider's report after each list generation, so it reflects only the latest
     * scene.
     */
    protected DynamicControlErrorsReport errorsReport = new DynamicControlErrorsReport();
    /**
     * Names of controls the provider marked read-only while building managers; emptied by
     * updateReadOnlyFields.
     */
    protected Set<String> readOnlyFields;

    public BaseDynamicContainerPresenter(IDynamicContainerView mainView, IControlsProvider controlsProvider) {
        this.mainView = mainView;
        this.controlsProvider = controlsProvider;
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }


    /**
     * Metoda deserializująca DynamicSceneModel. Implementacja w zależności od trybu
     * DynamicContainerFragmentu
     *
     * @param dynamicSceneModel - model do zdeserializowania
     * @throws DynamicControlTypeError      - gdy w liscie {@link DynamicSceneModel#subModels} jest obiekt nie będacy typu formualrza
     */
    protected abstract void deserializeModel(DynamicSceneModel dynamicSceneModel) throws DynamicControlTypeError;

    /**
     * Casts every sub-model to a parameter map; a non-map element throws ClassCastException. Each
     * map may expand into several managers. When the provider reports errors and
     * Commons.smartDebug is off, an empty list is returned so nothing renders; with smartDebug on,
     * the partial list is returned despite the errors.
     */
    protected List<IControlManager> generateControlManagersList(List<Object> subModels) {
        List<IControlManager> controlManagerList = new ArrayList<>();
        // A fresh set on each call keeps read-only names from a previous scene out of this one.
        readOnlyFields = new HashSet<>();
        for (Object control : subModels) {

            Map<String, Object> controlParams = (Map<String, Object>) control;
            // pobieramy kontrolkę
            controlManagerList.addAll(controlsProvider.getControlManager(controlParams, readOnlyFields));

        }
        // Read after the loop so the report covers every sub-model.
        errorsReport = controlsProvider.getReport();
        if (!errorsReport.isErrorListEmpty() && !Commons.smartDebug)
            return new ArrayList<>();
        return controlManagerList;
    }

    /**
     * Names with no matching manager are dropped without notice.
     */
    protected void updateReadOnlyFields() {
        for (String controlName : readOnlyFields) {
            IControlManager controlManager = controlManagers.get(controlName);
            if (controlManager != null)
                controlManager.updateReadOnly(true);
        }
        // After clearing, a second call does nothing until managers are generated again.
        readOnlyFields.clear();
    }

    /**
     * Metoda wywoływana w {@link #deserializeModel(DynamicSceneModel)}, która tworzy
     * mapę controlManagerów które trzymają swoja wartość.
     *
     * @param controlManagerList - lista wszystkich controlManagerów
     */
    protected void generateValueHoldingControlManagersMap(List<IControlManager> controlManagerList) {

        // A new map replaces the old one, so managers from an earlier scene are no longer
        // reachable.
        controlManagers = new ArrayMap<>();

        for (IControlManager controlManager : controlManagerList) {
            // Controls without an id hold no value and are skipped; with duplicate ids the later
            // manager overwrites the earlier one.
            if (controlManager.getId() != null && controlManager.getId().length() > 0) {
                // tworzymy mapę kontrolek zawierających wartości
                controlManagers.put(controlManager.getId(), controlManager);
            }
        }
    }

    @Override
    public void deliverFormSearchResult(Map<String, String> searchResult) {
        // Result keys with no matching control are ignored.
        for (String controlName : searchResult.keySet()) {
            IControlManager controlManager = controlManagers.get(controlName);
            if (controlManager != null)
                controlManager.setFormSearchValue(searchResult.get(controlName));
        }
    }

    @Override
    public Object getControlValueByControlName(String controlName) {
        IControlManager controlManager = controlManagers.get(controlName);
        if (controlManager == null)
            return null;
        try {
            List<IControlManager.ValueModel> valueModels = controlManager.getValueModels();
            // Only the first value model counts, so a control exposing two values returns the
            // first one's value.
            return valueModels == null || valueModels.size() == 0 ? null : valueModels.get(0).getValue();
        } catch (DynamicControlRequiredNotSetError e) {
            return null;
        }

    }
}
