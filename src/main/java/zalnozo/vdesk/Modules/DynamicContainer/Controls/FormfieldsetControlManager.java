/*
 * Groups other controls under one labelled header. The constructor reads the "subModels" list and
 * asks ControlsProvider to build managers for each entry, passing the read-only field names, and
 * collects them in order in one flat list. Nested fieldsets are rejected with
 * DynamicControlFormatError, so grouping is only one level deep. The header view shows just the
 * label; the child managers are reached through getLocalControlManagerList, and the fieldset
 * itself reports no values, is never required and ignores read-only and search updates.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlFormatError;
import zalnozo.vdesk.R;

public class FormfieldsetControlManager extends BaseControlManager {
    private List<Map<String, Object>> subModels;
    private ControlsProvider controlsProvider;
    private List<IControlManager> localControlManagers;

    /**
     * Child managers in the same order as the sub-models; one sub-model may add several.
     */
    public List<IControlManager> getLocalControlManagerList() {
        return localControlManagers;
    }

    public FormfieldsetControlManager(Context context, ControlsProvider controlsProvider, String type, Map<String, Object> map, Set<String> readOnlyFields) throws DynamicControlFormatError {
        super(context, type, map);
        this.controlsProvider = controlsProvider;
        localControlManagers = new ArrayList<>();
        // The list is created first, since deserializeModel appends to it.
        deserializeModel(map, readOnlyFields);
    }

    private void deserializeModel(Map<String, Object> map, Set<String> readOnlyFields) throws DynamicControlFormatError {
        // The entry must be present, because the loop below reads its size with no null check.
        subModels = (List<Map<String, Object>>)map.get("subModels");

        for (int i = 0; i < subModels.size(); i++) {
            // Entries with no type pass this check and are left to the provider.
            checkNestedFieldset((String)subModels.get(i).get("type"));

            List<IControlManager> controlsManagerList = controlsProvider.getControlManager(subModels.get(i), readOnlyFields);
            // Children from every sub-model go into one flat list, so the caller cannot tell which
            // sub-model each came from.
            localControlManagers.addAll(controlsManagerList);
        }
    }

    private void checkNestedFieldset(String nestedFieldsetName) throws DynamicControlFormatError {
        // Only an exact "formfieldset" type is rejected; any other or null type passes.
        if (nestedFieldsetName != null && nestedFieldsetName.equals("formfieldset")) {
            throw new DynamicControlFormatError(DynamicControlErrorMessages.nestedFieldset);
        }
    }

    @Override
    public View getView() {
        // Only the header is inflated here; child views are built from their own managers.
        View view = LayoutInflater.from(context).inflate(R.layout.control_formfieldset, null);

        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.setLabel(label);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() {
        // An empty list, so a fieldset adds nothing to the submitted values.
        return new ArrayList<>();
    }

    @Override
    public void updateReadOnly(boolean readonly) {
        // no logic needed
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public void setFormSearchValue(String searchValue){
        // no logic needed
    }

    private class ViewHolder extends BaseControlViewHolder {
        TextView label;

        public ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }
    }
}
