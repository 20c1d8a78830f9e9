/*
 * Builds a radio-button form control from a model row and reports the chosen option's value. The
 * constructor reads the initial value with deserializeModel. getView then inflates the layout and
 * adds one button per option item, tagged with that option's value, and checks the button whose
 * tag equals the stored default. After getView has run, getValueModels and setFormSearchValue work
 * through the stored ViewHolder, which owns the RadioGroup. The group's checked button is the only
 * record of the current selection.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.BaseIOControlWithOptionsManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.InputOutputControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;

public class FormradioControlManager extends BaseIOControlWithOptionsManager {

    private static final String valueTag = "value";

    private String defaultValue;

    private ViewHolder viewHolder;

    public FormradioControlManager(Context context, String type, Map<String, Object> row) {
        super(context, type, row);
        // "-1" is the marker for no selection: setDefaultChecked finds no button to check unless
        // an option's value is itself "-1".
        this.defaultValue = String.valueOf(-1);
        deserializeModel(row);
    }

    /**
     * A Double value is cut to an int like the option keys, so 3.0 turns into "3".
     */
    public void deserializeModel(Map<String, Object> model) {
        Object value = model.get(valueTag);

        // A missing key becomes "" so it falls into the empty-string branch below and also yields
        // "-1".
        if (value == null) {
            value = "";
        }

        if (value instanceof Double) {
            // The cast truncates toward zero, so 2.7 would also become "2".
            this.defaultValue = String.valueOf((int) ((Double) value).doubleValue());
        } else if (value instanceof String && ((String) value).isEmpty()) {
            this.defaultValue = String.valueOf(-1);
        } else {
            this.defaultValue = String.valueOf(value);
        }
    }

    @Override
    protected InputOutputControlManager.BaseIOControlViewHolder getHolder() {
        return this.viewHolder;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The holder is kept in a field because getValueModels, setFormSearchValue and getHolder
        // all read the view built here.
        View view = inflater.inflate(R.layout.control_formradio, null);
        ViewHolder viewHolder = new ViewHolder(view);
        this.viewHolder = viewHolder;

        viewHolder.setLabel(label);
        for (int i = 0; i < optionItems.size(); i++) {
            // Each button's tag carries the option value; setDefaultChecked and getValue compare
            // and return that tag, not the visible label.
            ToggleableRadioButton toggleableRadioButton = generateRadioButton(optionItems.get(i));
            viewHolder.addRadioButton(toggleableRadioButton);
        }

        viewHolder.allowFlags(this.disabled, this.readonly, this.visible, this.required);
        // The default is applied last, after all buttons exist, because setDefaultChecked can only
        // check children already in the group.
        viewHolder.setDefaultChecked(this.defaultValue);
        return view;
    }

    @Override
    public List<IControlManager.ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<IControlManager.ValueModel> models = new ArrayList<>();
        // With no view built or no button checked, the list stays empty, and that empty list is
        // what the required check below is given.
        if (this.viewHolder != null && viewHolder.isChecked()) {
            models.add(new IControlManager.ValueModel(this.getName(), this.viewHolder.getValue()));
        }
        checkRequiredValueIsSet(models);
        return models;
    }

    @Override
    public void setFormSearchValue(String value) {
        // A value is first matched against option labels; for options {label "Yes", value "1"},
        // passing "Yes" checks the button tagged "1".
        for (int i = 0; i < optionItems.size(); i++) {
            OptionsItem optionsItem = optionItems.get(i);
            if (optionsItem.label.equals(value)) {
                viewHolder.setDefaultChecked(optionsItem.value);
                return;
            }
        }

        // Without a label match the value is taken as an option value, so passing "1" also checks
        // the "1" button; null leaves the current selection untouched.
        if (value != null) {
            viewHolder.setDefaultChecked(value);
        }
    }

    private ToggleableRadioButton generateRadioButton(OptionsItem option) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ToggleableRadioButton radioButton = (ToggleableRadioButton) inflater.inflate(R.layout.control_formradio_item, null);
        radioButton.setText(option.label);
        // Tag values must be Strings, since setDefaultChecked casts each tag to String before
        // comparing.
        radioButton.setTag(option.value);
        return radioButton;
    }

    private class ViewHolder extends InputOutputControlManager.BaseIOControlViewHolder {
        private TextView label;
        private RadioGroup radioContainer;

        public ViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.label);
            this.radioContainer = (RadioGroup) view.findViewById(R.id.radioGroup);
        }

        public void setLabel(String labelStr) {
            this.label.setText(labelStr);
        }

        public void addRadioButton(RadioButton radioButton) {
            this.radioContainer.addView(radioButton);
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            InputOutputControlManager.BaseIOControlViewHolder.setViewEnabled(this.radioContainer, enabled);
            // Only disabling touches the children; enabling again does not re-enable buttons
            // turned off here.
            if (enabled == false)
                setChildrensDisabled();
        }

        private void setChildrensDisabled() {
            for (int i = 0; i < this.radioContainer.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) this.radioContainer.getChildAt(i);
                radioButton.setEnabled(false);
            }
        }

        @Override
        public void setViewReadOnly(boolean readonly) {
            InputOutputControlManager.BaseIOControlViewHolder.setViewReadonly(this.radioContainer, readonly);
            // Read-only reuses the same per-button disabling, so a read-only group also looks
            // disabled.
            if (readonly)
                setChildrensDisabled();
        }

        @Override
        public void setViewVisible(boolean visible) {
            InputOutputControlManager.BaseIOControlViewHolder.setViewVisible(this.rootView, visible);
        }

        @Override
        public void setViewRequired(boolean required) {
            InputOutputControlManager.BaseIOControlViewHolder.setViewRequired(this.requiredIndicatorView, required);
        }

        public void setDefaultChecked(String defaultValue) {
            // Clearing first means a value that matches no tag leaves nothing checked rather than
            // the previous choice.
            this.radioContainer.clearCheck();
            for (int i = 0; i < this.radioContainer.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) this.radioContainer.getChildAt(i);
                if (((String) radioButton.getTag()).equals(defaultValue)) {
                    radioButton.setChecked(true);
                    return;
                }
            }
        }

        public boolean isChecked() {
            // RadioGroup reports View.NO_ID when no button is checked.
            return (radioContainer.getCheckedRadioButtonId() != View.NO_ID);
        }

        public String getValue() {
            // Callers check isChecked first, as getValueModels does, so a checked id is expected
            // here.
            int checkedId = this.radioContainer.getCheckedRadioButtonId();
            View radioButton = radioContainer.findViewById(checkedId);
            return String.valueOf(radioButton.getTag());
        }
    }
}
