/*
 * Renders a labelled date field whose value is picked from a DatePickerDialog rather than typed.
 * The constructor reads the initial text from the data map. getView inflates the layout, builds
 * and seeds the ViewHolder, and from then on the holder's EditText is what getValueModels reports.
 * The outer value field is shared with the inner ViewHolder: setDateToDisplay parses it into the
 * day, month and year the dialog opens on, and a picked date is written back to it and to the
 * EditText. The trailing ImageView shows a clear icon when text is present and a calendar icon
 * otherwise.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.app.DatePickerDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlRequiredNotSetError;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.JsonToStringConverter;

public class FormDateControlManager extends InputOutputControlManager {

    private final Context context;
    private static final String valueTag = "value";
    /**
     * Raw text from the data map, later overwritten by each picked date; the ViewHolder reads and
     * writes this field directly because it has no field of its own by that name.
     */
    private String value;
    /**
     * Null until getView runs; getValueModels falls back to value in that case, and
     * setFormSearchValue needs it to be set.
     */
    private ViewHolder viewHolder;

    public FormDateControlManager(Context context, String type, Map<String, Object> data)
    {
        super(context, type, data);
        this.context = context;
        parseData(data);
    }

    @Override
    protected BaseIOControlViewHolder getHolder() {
        return this.viewHolder;
    }

    private void parseData(Map<String, Object> data)
    {
        // A missing entry is replaced by an empty string before conversion, so the converter is
        // never handed null.
        Object value = data.get(valueTag);
        value = value == null ? "" : value;
        this.value = JsonToStringConverter.convertToString(value);
    }

    @Override
    public View getView() {
        View view = LayoutInflater
                .from(this.context)
                .inflate(R.layout.control_formdate, null);

        viewHolder = new ViewHolder(view, context);

        viewHolder.setLabel(label);
        // Must run before any dialog can open: it fills day, month and year, which showDateDialog
        // passes to the picker.
        viewHolder.setDateToDisplay();
        viewHolder.setValue(value);
        // setListeners reads readonly and disabled from the outer class, so those flags must
        // already hold their final values here.
        viewHolder.setListeners();
        viewHolder.allowFlags(disabled, readonly, visible, required);

        return view;
    }

    @Override
    public List<ValueModel> getValueModels() throws DynamicControlRequiredNotSetError {
        List<ValueModel> valueModels = new ArrayList<>();

        // Once the view exists, the EditText text is reported, so a cleared field gives an empty
        // string; before that the parsed value is reported.
        if (viewHolder != null)
            valueModels.add(new ValueModel(getName(), viewHolder.getValue()));
        else
            valueModels.add(new ValueModel(getName(), value));

        // May throw DynamicControlRequiredNotSetError for a required control whose value is unset;
        // it checks the list just built.
        checkRequiredValueIsSet(valueModels);

        return valueModels;
    }

    @Override
    public void setFormSearchValue(String value) {
        // Requires getView to have been called first, since viewHolder is only created there.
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
         * Holds the current date and time when the holder is built; each pick overwrites its year,
         * month and day, so a later fallback reopens on the last picked date.
         */
        private final Calendar cal = Calendar.getInstance();
        private int year, month, day;

        private final DatePickerDialog.OnDateSetListener datePickerListener =
                new DatePickerDialog.OnDateSetListener()
                {
                    // when dialog box is closed, below method will be called.
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay)
                    {
                        // selectedMonth is zero-based like Calendar.MONTH, so it is stored without
                        // adjustment.
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        // Formats with the shared Commons.dateFormat pattern; setDateToDisplay can
                        // only parse the result back if that pattern yields three dot-separated
                        // numbers.
                        SimpleDateFormat sdf = new SimpleDateFormat(Commons.dateFormat);
                        String dateStr = sdf.format(cal.getTime());

                        iconState(dateStr);

                        // Writes the outer value so the next dialog opens on the date just picked.
                        value = dateStr;
                        setDateToDisplay();
                        etValue.setText(dateStr);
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

        private void setDateToDisplay() {
            // Expects day.month.year; e.g. "05.03.2024" splits into three parts and becomes day 5,
            // month 2 (zero-based), year 2024. Any other part count, including an empty value,
            // uses the calendar.
            String[] dateParts = value.split("\\.");
            if (dateParts.length == 3)
                try {
                    getDateFromString(dateParts);
                } catch(Exception e) {
                    // A non-numeric part makes parseInt throw NumberFormatException; the calendar
                    // date then overwrites any fields already set from earlier parts.
                    getDateFromCalendar();
                }
            else
                getDateFromCalendar();
        }

        private void getDateFromString(String[] dateParts) {
            day = Integer.parseInt(dateParts[0]);
            // Subtracts one because Calendar and the picker count months from 0.
            month = Integer.parseInt(dateParts[1]) - 1;
            year = Integer.parseInt(dateParts[2]);
        }

        private void getDateFromCalendar() {
            day = cal.get(Calendar.DAY_OF_MONTH);
            month = cal.get(Calendar.MONTH);
            year = cal.get(Calendar.YEAR);
        }

        private void setListeners()
        {
            // Read-only or disabled controls get no listeners, so they never open the picker or
            // clear their text.
            if (!readonly && !disabled) {
                etValue.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // Acts only when the touch is released; returning true for every event
                        // consumes it, so the EditText's own touch handling, such as cursor
                        // placement and the soft keyboard, does not run.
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
                        // Only the EditText is cleared; the outer value keeps the last date, so
                        // the picker still opens on it.
                        etValue.setText("");
                        iconState("");
                    }
                });
            }
        }

        private void showDateDialog()
        {
            // Opens on the day, month and year fields that setDateToDisplay filled from value or
            // the calendar.
            DatePickerDialog date = new DatePickerDialog(context,
                    android.R.style.Theme_Material_Light_Dialog_Alert,
                    datePickerListener, year, month, day);
            date.show();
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
         * Non-empty text shows the clear icon and empty text the calendar icon; the same ImageView
         * carries both, and its click listener always clears.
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
            // Beyond the base handling, a disabled control gets gray text, the calendar icon and a
            // faded underline whatever its text.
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
