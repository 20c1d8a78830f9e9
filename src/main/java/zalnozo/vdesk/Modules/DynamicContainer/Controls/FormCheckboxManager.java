/*
 * Manages a single boolean checkbox control. The constructor reads the model's "value"; getView
 * inflates the checkbox layout and copies the label, the value and the
 * disabled/readonly/visible/required flags onto it; getValueModels later reads the checked state
 * back. Until getView has run, the parsed model value is the source of truth, and after that the
 * on-screen box is.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;

/**
 * This control manager is responsible for managing form checkbox
 */
public class FormCheckboxManager extends InputOutputControlManager {
    private static final String valueTag = "value";
    private boolean value; // false by default
    /**
     * Null until getView runs and replaced on every getView call, so reads always go to the most
     * recently inflated view.
     */
    private ViewHolder viewHolder;

    public FormCheckboxManager(Context context, String type, Map<String, Object> formController) {
        super(context, type, formController);
        parseData(formController);
    }

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return viewHolder;
    }

    private void parseData(Map<String, Object> formController) {
        Object valueBeforeCast = formController.get(valueTag);
        if (valueBeforeCast != null) {
            // Unboxes the model value; a non-Boolean value such as the string "true" throws
            // ClassCastException.
            value = (boolean) valueBeforeCast;
        } else {
            value = false;
        }
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formcheckbox, null);
        viewHolder = new ViewHolder(view);
        viewHolder.setLabel(label);
        viewHolder.setValue(value);
        viewHolder.allowFlags(disabled, readonly, visible, required);
        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        // A checked box yields one entry, its name with "1". An unchecked box yields nothing
        // rather than "0", so checkRequiredValueIsSet receives an empty list for it.
        List<ValueModel> list = new ArrayList<>();
        boolean value;
        if (viewHolder != null) {
            value = viewHolder.getValue();
            if (value) {
                list.add(new ValueModel(getName(), "1"));
            }
        } else {
            if (this.value) {
                list.add(new ValueModel(getName(), "1"));
            }
        }
        checkRequiredValueIsSet(list);
        return list;
    }

    @Override
    public void setFormSearchValue(String value) {
        // Accepts "true"/"1" and "false"/"0" only; any other string leaves the box unchanged.
        // getView must have run first, because viewHolder is used directly.
        if (value.equals("true") || value.equals("1")) {
            viewHolder.setValue(true);
        } else if (value.equals("false") || value.equals("0")) {
            viewHolder.setValue(false);
        }
    }

    private class ViewHolder extends BaseIOControlViewHolder {
        private final CheckBox checkBox;
        private final TextView label;

        public ViewHolder(View rootView) {
            super(rootView);
            label = (TextView) rootView.findViewById(R.id.label);
            checkBox = (CheckBox) rootView.findViewById(R.id.checkBox);
            // The listener returns true for every event, so the CheckBox's own click handling
            // never runs. The state is flipped by hand on ACTION_UP only, and only when the
            // control is neither readonly nor disabled.
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!readonly && !disabled) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            boolean value = checkBox.isChecked();
                            checkBox.setChecked(!value);
                        }
                    }
                    return true;
                }
            });

            // Touching the label toggles the same checkbox under the same readonly and disabled
            // rule, and likewise consumes every event.
            label.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(!readonly && !disabled) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            boolean value = checkBox.isChecked();
                            checkBox.setChecked(!value);
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            super.setViewEnabled(checkBox, enabled);
            if(!enabled){
                // Gray text marks a disabled box, in addition to what the base setViewEnabled
                // applies.
                checkBox.setTextColor(Color.GRAY);
            }
        }

        @Override
        public void setViewReadOnly(boolean readOnly) {
            super.setViewReadonly(checkBox, readOnly);
        }

        @Override
        public void setViewVisible(boolean visible) {
            // Visibility is applied to the whole inflated root, so the label and the required
            // indicator hide together with the box.
            super.setViewVisible(rootView, visible);
        }

        @Override
        public void setViewRequired(boolean required) {
            super.setViewRequired(requiredIndicatorView, required);
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        public void setValue(boolean value) {
            checkBox.setChecked(value);
        }

        public boolean getValue() {
            return checkBox.isChecked();
        }
    }
}
