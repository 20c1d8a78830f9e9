/*
 * Builds a password input control with a label. parseData turns the map's "value" entry into a
 * string, getView inflates the layout and fills ViewHolder, and the manager's flags then set its
 * enabled, read-only, visible and required states. getValueModels returns the typed text once a
 * view exists and the parsed value before that, then checks the required rule. setFormSearchValue
 * writes to the holder and so needs getView to have run first.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.JsonToStringConverter;

public class FormPasswdManager extends InputOutputControlManager {
    private static String valueTag = "value";
    private String value;
    private ViewHolder viewHolder;

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return viewHolder;
    }

    public FormPasswdManager(Context context, String type, Map<String, Object> map) {
        super(context, type, map);
        // Stores the context on the inherited field again after the superclass constructor; the
        // holder's drawables are loaded through it.
        this.context = context;

        parseData(map);
    }

    private void parseData(Map<String, Object> map) {
        Object value = map.get(valueTag);
        // A missing entry becomes an empty string before conversion, so the field starts blank
        // rather than failing.
        this.value = JsonToStringConverter.convertToString(value == null ? "" : value);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formpasswd, null);

        viewHolder = new ViewHolder(view);
        viewHolder.setLabel(label);
        viewHolder.setValue(value);

        // Runs after label and value are set, so the state flags act on the filled field.
        viewHolder.allowFlags(disabled, readonly, visible, required);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> models = new ArrayList<>();

        if (viewHolder != null) {
            // The live text wins once the view exists, so edits made by the user are what gets
            // submitted.
            models.add(new ValueModel(getName(), viewHolder.getValue()));
        } else {
            models.add(new ValueModel(getName(), value));
        }
        // Can throw the declared DynamicControlRequiredNotSetError when a required password is
        // empty or unset.
        checkRequiredValueIsSet(models);

        return models;
    }

    @Override
    public void setFormSearchValue(String searchValue) {
        // Throws if called before getView, because viewHolder is only created there.
        this.viewHolder.setValue(searchValue);
    }

    /**
     * Inner, not static, so it can use the manager's context to load the bottom-line drawable.
     */
    private class ViewHolder extends BaseIOControlViewHolder {
        private TextView label;
        private EditText value;

        public ViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.label);
            value = (EditText) view.findViewById(R.id.value);
        }

        public void setValue(String value) {
            this.value.setText(value);
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        public String getValue() {
            return value.getText().toString();
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            setViewEnabled(value, enabled);
            if (!enabled) {
                value.setTextColor(Color.GRAY);
                value.setCursorVisible(false);
                // Disabled looks like read-only plus grey text: no cursor and only a bottom line
                // under the field.
                value.setBackground(context.getDrawable(R.drawable.bottom_line));
            }
        }

        @Override
        public void setViewReadOnly(boolean readonly) {
            setViewReadonly(value, readonly);
            if (readonly) {
                value.setCursorVisible(false);
                value.setBackground(context.getDrawable(R.drawable.bottom_line));
            }
        }

        @Override
        public void setViewVisible(boolean visible) {
            setViewVisible(rootView, visible);
        }

        @Override
        public void setViewRequired(boolean required) {
            setViewRequired(requiredIndicatorView, required);
        }
    }
}
