/*
 * Builds a plain single-line text control with a label. deserializeModel turns the map's "value"
 * entry into a string, getView inflates the layout and fills ViewHolder, and the inherited flags
 * then set its state. getValueModels returns the edited text once a view exists and the parsed
 * value before that, then checks the required rule. setFormSearchValue needs getView to have run
 * first.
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

public class FormtextManager extends InputOutputControlManager {
    private static final String valueTag = "value";

    private String value;

    /**
     * Null until getView runs; getValueModels uses that to pick the live text or the parsed value.
     */
    private ViewHolder holder;

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return holder;
    }

    public FormtextManager(Context context, String type, Map<String, Object> map) {
        super(context, type, map);
        deserializeModel(map);
    }

    private void deserializeModel(Map<String, Object> map) {
        Object value = map.get(valueTag);
        // A missing entry is turned into an empty string before conversion, so the field starts
        // blank.
        this.value = JsonToStringConverter.convertToString(value == null ? "" : value);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formtext, null);

        holder = new ViewHolder(view);
        holder.setLabel(label);
        holder.setValue(value);

        // State flags go last so they act on the filled field.
        holder.allowFlags(disabled, readonly, visible, required);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> valueModels = new ArrayList<>();

        if (holder != null) {
            valueModels.add(new ValueModel(getName(), holder.getValue()));
        } else {
            valueModels.add(new ValueModel(getName(), value));
        }
        // Can throw the declared DynamicControlRequiredNotSetError when a required field is empty
        // or unset.
        checkRequiredValueIsSet(valueModels);

        return valueModels;
    }

    @Override
    public void setFormSearchValue(String searchValue){
        // Throws if getView has not run, because holder is only created there.
        holder.setValue(searchValue);
    }

    private class ViewHolder extends BaseIOControlViewHolder {
        private TextView label;
        private EditText valueEditText;

        public ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            valueEditText = view.findViewById(R.id.value);
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            setViewEnabled(valueEditText, enabled);
            if (!enabled) {
                // Disabled only greys the text; the cursor and background stay as they are.
                valueEditText.setTextColor(Color.GRAY);
            }
        }

        @Override
        public void setViewReadOnly(boolean readonly) {
            setViewReadonly(valueEditText, readonly);
            if (readonly) {
                valueEditText.setCursorVisible(false);
                // Read-only hides the cursor and swaps the box for a bottom line, so the field
                // looks like fixed text.
                valueEditText.setBackground(context.getDrawable(R.drawable.bottom_line));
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

        public void setLabel(String label) {
            this.label.setText(label);
        }

        public void setValue(String value) {
            this.valueEditText.setText(value);
        }

        public String getValue() {
            return valueEditText.getText().toString();
        }
    }
}
