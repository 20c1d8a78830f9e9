/*
 * Builds a time input control whose value is picked from a 24-hour TimePickerDialog rather than
 * typed. parseData keeps the map's value as a string; getView builds ViewHolder, turns that string
 * into the picker's start hour and minute, shows it, and adds touch and clear listeners only when
 * the control is editable. The picker's callback writes the chosen time back to the manager's
 * value field and the text box, so the next dialog opens at the last picked time. getValueModels
 * reads the text box once a view exists and checks the required rule.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.JsonToStringConverter;

public class FormTimeControlManager extends InputOutputControlManager {
    private static final String valueTag = "value";

    private String value;
    /**
     * Kept as a final field here, assigned after parseData, which does not need it.
     */
    private final Context context;

    private ViewHolder viewHolder;

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return viewHolder;
    }

    public FormTimeControlManager(Context context, String type, Map<String, Object> map) {
        super(context, type, map);

        parseData(map);
        this.context = context;
    }

    private void parseData(Map<String, Object> map) {
        Object value = map.get(valueTag);
        this.value = JsonToStringConverter.convertToString(value == null ? "" : value);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.control_formtime, null);

        viewHolder = new FormTimeControlManager.ViewHolder(view, context);
        viewHolder.setLabel(label);
        // Must run before setListeners, so hour and minutes are set before any dialog can open.
        viewHolder.setTimeToDisplay();
        viewHolder.setValue(value);
        // Listeners are attached from the manager's own readonly and disabled fields, before
        // allowFlags applies them to the view.
        viewHolder.setListeners();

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
        // Can throw the declared DynamicControlRequiredNotSetError, for example after the clear
        // button empties a required field.
        checkRequiredValueIsSet(models);

        return models;
    }

    @Override
    public void setFormSearchValue(String searchValue){
        // Throws if getView has not run; it updates the text and icon but not the picker's start
        // time.
        viewHolder.setValue(searchValue);
    }

    private class ViewHolder extends BaseIOControlViewHolder {
        private final TextView label;
        private final EditText etValue;
        private final ImageView clearImageButton;
        private final View underlineView;
        private final Context context;
        private int hour;
        /**
         * Start values for the picker, taken from the value string or from the current time.
         */
        private int minutes;

        private final TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                // The chosen time is formatted with the shared time format; only the hour and
                // minute come from the picker.
                String timeString = new SimpleDateFormat(Commons.timeFormat)
                        .format(new Date(1, 1, 2000, selectedHour, selectedMinute));

                iconState(timeString);

                // Writing the manager's value and reparsing it makes the next dialog open at this
                // time.
                value = timeString;
                setTimeToDisplay();
                etValue.setText(timeString);
            }
        };

        public ViewHolder(View view, Context context) {
            super(view);
            this.context = context;

            label = (TextView) view.findViewById(R.id.label);
            etValue = (EditText) view.findViewById(R.id.value);
            clearImageButton = view.findViewById(R.id.clear);
            underlineView = view.findViewById(R.id.underline);
        }

        private void setTimeToDisplay() {
            String[] splittedTime;
            // A value such as "14:30" splits into two parts and gives hour 14 and minutes 30; an
            // empty value or "14" has the wrong count and falls back to the clock.
            splittedTime = value.split(":");

            if (splittedTime.length == 2) {
                try {
                    getTimeFromString(splittedTime);
                } catch (Exception ex) {
                    // Non-numeric parts such as "ab:cd" fail parseInt and also fall back to the
                    // current time.
                    getTimeFromCalendar();
                }
            } else {
                getTimeFromCalendar();
            }
        }

        private void getTimeFromString(String[] splittedTime) {
            hour = Integer.parseInt(splittedTime[0]);
            minutes = Integer.parseInt(splittedTime[1]);
        }

        private void getTimeFromCalendar() {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minutes = calendar.get(Calendar.MINUTE);
        }

        private void setListeners(){
            // With no listeners attached, a read-only or disabled field opens no dialog and has no
            // working clear button.
            if (!readonly && !disabled) {
                etValue.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP opens the dialog, so one tap shows it once and not on
                        // every move event.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!etValue.isFocused()) {
                                etValue.requestFocus();
                            }
                            showTimeDialog();
                        }
                        // Consuming every event keeps the keyboard from opening, so the text
                        // changes only through the picker or the clear button.
                        return true;
                    }
                });

                clearImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empties the text but leaves the manager's value, so the next dialog
                        // still starts at the last time.
                        etValue.setText("");
                        iconState("");
                    }
                });
            }
        }

        private void showTimeDialog(){
            // The final true asks for 24-hour mode in the picker.
            new TimePickerDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert, timePickerListener, hour, minutes, true).show();
        }

        public void setLabel(String label) {
            this.label.setText(label);
        }

        public void setValue(String value) {
            this.etValue.setText(value);
            // The icon follows the text: a clear icon when a time is set, a clock icon when empty.
            iconState(value);
        }

        public String getValue() {
            return etValue.getText().toString();
        }

        private void iconState(String value){
            if (!value.isEmpty()) {
                Drawable clearDrawable = context.getDrawable(R.drawable.clear_small);
                clearImageButton.setBackground(clearDrawable);
            } else {
                Drawable clockDrawable = context.getDrawable(R.drawable.clock_small);
                clearImageButton.setBackground(clockDrawable);
            }
        }

        @Override
        public void setViewEnabled(boolean enabled) {
            setViewEnabled(etValue, enabled);
            if (!enabled) {
                etValue.setTextColor(Color.GRAY);
                // Passing an empty string forces the clock icon, so a disabled field never shows
                // the clear icon.
                iconState("");
                // Dims the underline to 30% to mark the field as not editable; read-only does the
                // same below.
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewReadOnly(boolean readonly) {
            setViewReadonly(etValue, readonly);
            if (readonly) {
                iconState("");
                underlineView.setAlpha(0.3f);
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
