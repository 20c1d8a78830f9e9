/*
 * Renders a labelled date-and-time field filled through two chained dialogs instead of typing. A
 * tap on the EditText opens a DatePickerDialog; its listener formats the date into dateString and
 * opens a TimePickerDialog, whose listener appends the formatted time, stores the combined text in
 * the outer value and shows it. setDateTimeToDisplay parses value back into the five fields the
 * dialogs open on, falling back to the holder's Calendar. Before getView runs, getValueModels
 * reports the parsed value; afterwards it reports the EditText text.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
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

public class FormDateTimeControlManager extends InputOutputControlManager {

    private final Context context;
    private static final String valueTag = "value";
    /**
     * Raw text from the data map, replaced by each completed date-and-time pick; the inner
     * ViewHolder reads and writes it directly.
     */
    private String value;
    /**
     * Null until getView runs; getValueModels falls back to value then, and setFormSearchValue
     * needs it set.
     */
    private ViewHolder viewHolder;

    public FormDateTimeControlManager(Context context, String type, Map<String, Object> data)
    {
        super(context, type, data);
        this.context = context;
        parseData(data);
    }

    @Override
    protected InputOutputControlManager.BaseIOControlViewHolder getHolder() {
        return this.viewHolder;
    }

    private void parseData(Map<String, Object> data)
    {
        Object value = data.get(valueTag);
        // A missing entry becomes an empty string before conversion, so the converter is never
        // handed null.
        value = value == null ? "" : value;
        this.value = JsonToStringConverter.convertToString(value);
    }

    @Override
    public View getView() {
        View view = LayoutInflater
                .from(this.context)
                .inflate(R.layout.control_formdatetime, null);

        viewHolder = new ViewHolder(view, context);

        viewHolder.setLabel(label);
        // Fills year, month, day, hour and minutes before any dialog can open; setListeners
        // afterwards reads the outer readonly and disabled flags, which must already be final.
        viewHolder.setDateTimeToDisplay();
        viewHolder.setValue(value);
        viewHolder.setListeners();
        viewHolder.allowFlags(disabled, readonly, visible, required);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> valueModels = new ArrayList<>();

        // With a view, the EditText text is reported, so a cleared field gives an empty string;
        // without one, the parsed value.
        if (viewHolder != null)
            valueModels.add(new ValueModel(getName(), viewHolder.getValue()));
        else
            valueModels.add(new ValueModel(getName(), value));

        // May throw DynamicControlRequiredNotSetError when a required control has no value.
        checkRequiredValueIsSet(valueModels);

        return valueModels;
    }

    @Override
    public void setFormSearchValue(String value) {
        // Requires getView to have run, since viewHolder is created there.
        viewHolder.setValue(value);
    }

    private class ViewHolder extends BaseIOControlViewHolder
    {
        private final TextView label;
        private final EditText etValue;
        private final ImageView clearImageButton;
        private final View underlineView;

        private final Context context;
        /**
         * Current date and time when the holder is built; picks change only its year, month and
         * day, so the hour and minute used by the fallback stay those of that moment.
         */
        private final Calendar cal = Calendar.getInstance();
        private int year, month, day, hour, minutes;
        /**
         * dateString carries the chosen date from the date listener to the time listener;
         * timeString holds the formatted time.
         */
        private String dateString, timeString;

        private final DatePickerDialog.OnDateSetListener datePickerListener =
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay)
                    {
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        SimpleDateFormat sdf = new SimpleDateFormat(Commons.dateFormat);
                        // Formatted with Commons.dateFormat; reparsing in getDateTimeFromString
                        // needs three dot-separated numbers.
                        dateString = sdf.format(cal.getTime());

                        // The time dialog opens only after a date is chosen; cancelling it leaves
                        // dateString set but writes nothing to value or the EditText.
                        showTimeDialog();
                    }
                };

        private final TimePickerDialog.OnTimeSetListener timePickerListener =
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        SimpleDateFormat sdf = new SimpleDateFormat(Commons.timeFormat);
                        // Only hourOfDay and minute come from the picker; they go through a Date
                        // so the Commons.timeFormat pattern can render them.
                        timeString = sdf.format(new Date(1, 1, 2000, hourOfDay, minute));

                        // Joined with a single space, the separator setDateTimeToDisplay splits
                        // on.
                        String dateStrToSet = dateString + " " + timeString;

                        iconState(dateStrToSet);

                        // Stored in the outer value so the next dialogs open on this date and
                        // time.
                        value = dateStrToSet;
                        setDateTimeToDisplay();
                        etValue.setText(dateStrToSet);
                    }
                };


        public ViewHolder(View rootView, Context context) {
            super(rootView);
            this.context=context;

            label = rootView.findViewById(R.id.label);
            etValue = rootView.findViewById(R.id.value);
            clearImageButton = rootView.findViewById(R.id.clear);
            underlineView = rootView.findViewById(R.id.underline);
        }

        private void setDateTimeToDisplay() {
            // Expects "date time", e.g. "05.03.2024 14:30" splits on the space into two parts. Any
            // other part count, including an empty value, uses the calendar.
            String[] dateTimeParts = value.split(" ");

            if (dateTimeParts.length == 2) {
                try {
                    getDateTimeFromString(dateTimeParts);
                } catch (Exception e) {
                    getDateTimeFromCalendar();
                }
            } else
                getDateTimeFromCalendar();
        }

        private void getDateTimeFromString(String[] dateTimeParts) {
            String[] dateParts = dateTimeParts[0].split("\\.");
            String[] timeParts = dateTimeParts[1].split(":");

            // Both halves must have the right part count; e.g. "05.03.2024 14:30" gives day 5,
            // month 2, year 2024, hour 14, minutes 30, while a time with seconds such as
            // "14:30:00" has three parts and falls back to the calendar.
            if (dateParts.length == 3 && timeParts.length == 2) {
                day = Integer.parseInt(dateParts[0]);
                // Minus one because Calendar and the picker count months from 0.
                month = Integer.parseInt(dateParts[1]) - 1;
                year = Integer.parseInt(dateParts[2]);
                hour = Integer.parseInt(timeParts[0]);
                minutes = Integer.parseInt(timeParts[1]);
            } else
                getDateTimeFromCalendar();
        }

        private void getDateTimeFromCalendar() {
            // Hour and minute come from cal, which no pick changes, so they stay at the moment the
            // holder was made.
            minutes = cal.get(Calendar.MINUTE);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            day = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);
        }

        private void setListeners()
        {
            // Read-only or disabled controls get no listeners and never open the dialogs or clear.
            if (!readonly && !disabled) {
                etValue.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // Reacts only to the release; returning true for every event consumes it,
                        // so the EditText's own touch handling, such as cursor placement and the
                        // soft keyboard, does not run.
                        if (action == MotionEvent.ACTION_UP) {
                            if (!etValue.isFocused())
                                etValue.requestFocus();

                            showDateDialog();
                        }
                        return true;
                    }
                });

                clearImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears only the EditText; the outer value still holds the last pick, so
                        // the dialogs reopen on it.
                        etValue.setText("");
                        iconState("");
                    }
                });
            }
        }

        private void showDateDialog()
        {
            // Opens on the parsed or fallback date; the time dialog follows from its listener.
            DatePickerDialog date = new DatePickerDialog(context,
                    android.R.style.Theme_Material_Light_Dialog_Alert,
                    datePickerListener, year, month, day);
            date.show();
        }

        private void showTimeDialog()
        {
            // true asks for a 24-hour clock, matching hour values 0 to 23 from HOUR_OF_DAY or the
            // parsed text.
            TimePickerDialog time = new TimePickerDialog(context,
                    android.R.style.Theme_Material_Light_Dialog_Alert,
                    timePickerListener, hour, minutes, true);
            time.show();
        }

        public void setLabel(String text)
        {
            label.setText(text);
        }

        public void setValue(String text)
        {
            etValue.setText(text);
            iconState(text);
        }

        public String getValue() {
            return etValue.getText().toString();
        }

        /**
         * Non-empty text shows the clear icon, empty text the calendar icon, on the same ImageView
         * whose click always clears.
         */
        private void iconState(String value) {
            if (!value.isEmpty()){
                Drawable clearDrawable = context.getDrawable(R.drawable.clear_small);
                clearImageButton.setBackground(clearDrawable);
            }
            else {
                Drawable calendarDrawable = context.getDrawable(R.drawable.calendar_small);
                clearImageButton.setBackground(calendarDrawable);
            }
        }

        @Override
        public void setViewEnabled(boolean isEnabled) {
            super.setViewEnabled(etValue, isEnabled);

            // A disabled control also gets gray text, the calendar icon and a faded underline
            // whatever its text.
            if (!isEnabled) {
                etValue.setTextColor(Color.GRAY);
                iconState("");
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewReadOnly(boolean isReadOnly) {
            super.setViewReadonly(etValue, isReadOnly);
            // A read-only control shows the calendar icon and a faded underline regardless of its
            // text.
            if (isReadOnly) {
                iconState("");
                underlineView.setAlpha(0.3f);
            }
        }

        @Override
        public void setViewVisible(boolean isVisible) {
            super.setViewVisible(rootView, isVisible);
        }

        @Override
        public void setViewRequired(boolean isRequired) {
            super.setViewRequired(requiredIndicatorView, isRequired);
        }
    }
}
