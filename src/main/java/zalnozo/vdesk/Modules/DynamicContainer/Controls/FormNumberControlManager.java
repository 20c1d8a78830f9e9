/*
 * Builds a numeric input control from a map that says whether negatives and decimals are allowed
 * and how many fraction digits to keep. parseData turns the map into a display string and format
 * flags, getView inflates the layout and hands both to ViewHolder, which sets the keyboard type
 * and input filters. getValueModels reads the live field once a view exists, falls back to the
 * parsed string before that, and checks the required rule. setFormSearchValue needs getView to
 * have run first, since it writes straight to the holder.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.DecimalDigitsInputFilter;
import zalnozo.vdesk.Utils.MaxMinInputFilter;

public class FormNumberControlManager extends InputOutputControlManager {
    private static final String valueTag = "value";
    private static final String allowNegativeTag = "allowNegative";
    private static final String allowDecimalTag = "allowDecimal";
    private static final String precisionTag = "precision";

    /**
     * Integer digits allowed before the decimal point in the decimal filter; ten is enough for any
     * 32-bit int.
     */
    private static final int BEFORE_INT32_DIGITS_COUNT = 10;
    private static final int PRECISION_DEFAULT = 2;

    /**
     * Fraction digits used when the map gives no precision.
     */
    private int precision = PRECISION_DEFAULT;
    private String value;
    private boolean allowNegative;
    private boolean allowDecimal;

    /**
     * Null until getView runs; getValueModels uses that to choose between the field's text and the
     * parsed value.
     */
    private ViewHolder viewHolder;

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return viewHolder;
    }

    public FormNumberControlManager(Context context, String type, Map<String, Object> map) {
        super(context, type, map);

        parseData(map);
    }

    private void parseData(Map<String, Object> map) {
        Object valueAsObject = map.get(valueTag);
        // Both flags are unboxed straight from the map, so each entry must be present and Boolean
        // or parsing fails.
        allowDecimal = (Boolean)map.get(allowDecimalTag);
        allowNegative = (Boolean)map.get(allowNegativeTag);
        // A whole-number Double is shown without a fraction when decimals are not allowed.
        if (!allowDecimal && valueAsObject instanceof Double && (Double) valueAsObject % 1 == 0) {
            // For example with decimals off, 12.0 becomes Long 12 and shows as "12", while 12.5
            // fails the % 1 test and stays "12.5".
            valueAsObject = ((Double) valueAsObject).longValue();
        }
        // A missing value shows as an empty field rather than the text "null".
        value = String.valueOf(valueAsObject == null ? "" : valueAsObject);

        Object precisionObject = map.get(precisionTag);
        if (precisionObject != null) {
            // The entry is expected as a Double, as numbers parsed from JSON usually are; 3.0
            // gives a precision of 3.
            precision = (int)((double) precisionObject);
        }
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formnumber, null);

        viewHolder = new ViewHolder(view);
        viewHolder.setValueText(value);
        viewHolder.setLabelText(label);
        // Format is set after the text, so the filters apply only to later typing, not to the
        // value already placed.
        viewHolder.setupFormat(allowDecimal, allowNegative, precision);

        // Flags go last so the enabled, read-only, visible and required states override the
        // defaults set above.
        viewHolder.allowFlags(disabled, readonly, visible, required);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> models = new ArrayList<>();

        if (viewHolder != null) {
            models.add(new ValueModel(getName(), viewHolder.getValue()));
        } else {
            models.add(new ValueModel(getName(), value));
        }
        // Can throw the declared DynamicControlRequiredNotSetError when this control is required
        // and the value is not set.
        checkRequiredValueIsSet(models);

        return models;
    }

    @Override
    public void setFormSearchValue(String searchValue){
        // Throws if getView has not run yet, since viewHolder is still null.
        viewHolder.setValueText(searchValue);
    }

    public static class ViewHolder extends BaseIOControlViewHolder {
        /**
         * Index of the right drawable in getCompoundDrawables(), which orders them left, top,
         * right, bottom.
         */
        private static final int DRAWABLE_RIGHT_ARRAY_POSITION = 2;
        @BindView(R.id.value) protected EditText value;
        @BindView(R.id.label) protected TextView label;
        /**
         * True once the cursor has been moved to the end for the current focus, so later touches
         * keep the user's cursor position.
         */
        boolean textFocus=false;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            value.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The event is passed to the EditText by hand because returning true below
                    // consumes it.
                    value.onTouchEvent(event);

                    if(!textFocus){
                        // On the first touch after a focus change the cursor jumps to the end of
                        // the text, for example after "123" it lands at position 3.
                        value.setSelection(value.getText().length());
                        textFocus=true;
                    }

                    return true;
                }
            });
            value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Resets on both gaining and losing focus, so the next touch again moves the
                    // cursor to the end.
                    textFocus=false;
                }
            });
        }

        public void setValueText(String value) { this.value.setText(value); }
        public void setLabelText(String label) { this.label.setText(label); }

        public void setupFormat(boolean allowDecimal, boolean allowNegative, int precision) {
            int inputType;
            List<InputFilter> inputFilters = new ArrayList<>();
            // The max/min filter is always first; the decimal filter is added after it only when
            // decimals are allowed.
            inputFilters.add(new MaxMinInputFilter());

            if (allowNegative) {
                // Signed adds a minus key; without it the keyboard offers digits only.
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            } else {
                inputType = InputType.TYPE_CLASS_NUMBER;
            }

            if (allowDecimal) {
                inputType = inputType | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                // Limits input to ten digits before the point and the given precision after it,
                // for example 2 allows "1234.56" but not "1234.567".
                inputFilters.add(new DecimalDigitsInputFilter(BEFORE_INT32_DIGITS_COUNT, precision));
                this.value.setInputType(inputType);
            } else if (allowNegative) {
                this.value.setInputType(inputType);
            }

            // Replaces any filters set in the layout with exactly this list.
            this.value.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
            // Applies the combined type in every case, including the unsigned whole-number case
            // the branches above skip.
            this.value.setInputType(inputType);
        }

        public String getValue() {
            return value.getText().toString();
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            setViewEnabled(value, enabled);
            if (!enabled) {
                value.setTextColor(Color.GRAY);
                // Dims the right drawable to alpha 90 of 255; this relies on the layout giving the
                // field a right drawable.
                value.getCompoundDrawables()[DRAWABLE_RIGHT_ARRAY_POSITION].setAlpha(90);
            }
        }

        @Override
        public void setViewReadOnly(boolean readonly) {
            setViewReadonly(value, readonly);
            if (readonly) {
                value.setCursorVisible(false);
                value.setBackground(value.getContext().getDrawable(R.drawable.bottom_line));
                // Read-only uses the same dimming as disabled, and also hides the cursor and swaps
                // to the bottom-line background.
                value.getCompoundDrawables()[DRAWABLE_RIGHT_ARRAY_POSITION].setAlpha(90);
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
