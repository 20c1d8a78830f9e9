/*
 * Holds a form value that is sent back but never shown to the user. The constructor reads the
 * map's "value" and "required" entries through parseData and fails with DynamicControlFormatError
 * when "value" is absent. The view is inflated but kept gone, so the parsed value, or a later
 * search value, reaches getValueModels unchanged. Read-only updates have no effect.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlFormatError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;

public class FormHiddenControlManager extends BaseControlManager {
    private static final String valueTag = "value";
    private static final String requiredTag = "required";

    private boolean required;
    /**
     * Text form of the map entry; for example a Double 5.0 becomes "5.0" through String.valueOf.
     */
    private String value;

    public FormHiddenControlManager(Context context, String type, Map<String, Object> map) throws DynamicControlFormatError {
        super(context, type, map);
        // Runs after the superclass constructor, so a missing value aborts construction before any
        // view exists.
        parseData(map);
    }

    private void parseData(Map<String, Object> map) throws DynamicControlFormatError{
        // A missing "value" entry stays null, so the check below reports it.
        value = map.get(valueTag) == null ? null : String.valueOf(map.get(valueTag));

        if (value == null) {
            // The error text starts with the control kind and then adds the shared null-value
            // message.
            throw new DynamicControlFormatError("FormHidden" +  DynamicControlErrorMessages.nullValueObject);
        }

        // A missing or non-Boolean "required" entry leaves the control not required.
        required = Boolean.TRUE.equals(map.get(requiredTag));
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formhidden, null);
        // GONE takes the view out of layout entirely, so it uses no space in the form.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void updateReadOnly(boolean readOnly) {
        // no logic needed
    }

    @Override
    public boolean isRequired() {
        // Only reports the flag; getValueModels never enforces it for this control.
        return required;
    }

    @Override
    public void setFormSearchValue(String searchValue) {
        // Replaces the value with no null check, so a null search value is sent as null.
        this.value = searchValue;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> models = new ArrayList<>();

        // Always yields exactly one model, built from the current value with no required check.
        models.add(new ValueModel(getName(), value));
        return models;
    }
}
