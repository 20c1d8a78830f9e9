/*
 * Shows a label and a non-editable text value supplied by the data map. The constructor demands a
 * value plus visible and disabled flags; getView inflates the layout, fills a ViewHolder and
 * applies those two flags, and getValueModels then reports the shown text. The control is never
 * required and ignores read-only changes.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorMessages;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlFormatError;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.JsonToStringConverter;

public class FormDisplayControlManager extends BaseControlManager {

    private static final String valueTag = "value";
    private static final String visibleTag = "visible";
    private static final String disabledTag = "disabled";

    private String value;
    private boolean visible;
    private boolean disabled;
    private ViewHolder holder;

    public FormDisplayControlManager(Context context, String type, Map<String, Object> data) throws DynamicControlFormatError {
        super(context, type, data);
        deserializeModel(data);
    }

    private void deserializeModel(Map<String, Object> data) throws DynamicControlFormatError {
        // A missing value aborts construction with DynamicControlFormatError, whose message starts
        // with the fixed text "FormText".
        Object value = data.get(valueTag);
        if (value != null)
            this.value = JsonToStringConverter.convertToString(value);
        else
            throw new DynamicControlFormatError("FormText" + DynamicControlErrorMessages.nullValueObject);

        // Both flags must be present Booleans: a missing key unboxes null and throws
        // NullPointerException, any other type throws ClassCastException.
        this.visible = (boolean) data.get(visibleTag);
        this.disabled = (boolean) data.get(disabledTag);
    }

    @Override
    public View getView() {
        View view = LayoutInflater
                .from(this.context)
                .inflate(R.layout.control_formdisplay, null);

        holder = new ViewHolder(view);
        holder.setLabel(this.label);
        holder.setValue(this.value);
        holder.allowFlags(disabled, visible);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> valueModels = new ArrayList<>();
        // No required check runs here, in line with isRequired returning false.
        if (holder != null)
            valueModels.add(new ValueModel(getName(), holder.getValue()));
        else
            valueModels.add(new ValueModel(getName(), value));

        return valueModels;
    }

    @Override
    public void setFormSearchValue(String value) {
        // Requires getView to have run, since holder is only created there.
        holder.setValue(value);
    }

    /**
     * Read-only state has no effect on a display-only control.
     */
    @Override
    public void updateReadOnly(boolean readOnly) {

    }

    @Override
    public boolean isRequired() {
        return false;
    }

    private class ViewHolder extends InputOutputControlManager.BaseIOControlViewHolder {

        private TextView label;
        private TextView value;

        public ViewHolder(View rootView) {
            super(rootView);
            this.label = rootView.findViewById(R.id.label);
            this.value = rootView.findViewById(R.id.value);
        }

        @Override
        public void setViewEnabled(boolean isEnabled) {
            // Disabled text is also turned gray after the base handling.
            super.setViewEnabled(value, isEnabled);
            if (!isEnabled)
                value.setTextColor(Color.GRAY);
        }

        @Override
        public void setViewReadOnly(boolean isReadOnly) { }

        @Override
        public void setViewVisible(boolean isVisible) {
            super.setViewVisible(rootView, isVisible);
        }

        @Override
        public void setViewRequired(boolean isRequired) {
            // Passes false regardless of the argument.
            super.setViewRequired(requiredIndicatorView, false);
        }

        public void setLabel(String text)
        {
            label.setText(text);
        }

        public void setValue(String text)
        {
            value.setText(text);
        }

        public String getValue() {
            return value.getText().toString();
        }

        /**
         * Takes only disabled and visible; required is always passed as false.
         */
        public void allowFlags(boolean disabled, boolean visible) {
            setViewEnabled(this.value, !disabled);
            setViewVisible(this.rootView, visible);
            setViewRequired(false);
        }
    }
}
