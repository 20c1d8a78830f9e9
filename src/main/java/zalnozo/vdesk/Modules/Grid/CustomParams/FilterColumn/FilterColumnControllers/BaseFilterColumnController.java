/*
 * Base for column filter controllers. A static factory picks the arrayed or ranged family from the
 * column type, and shared helpers inflate the row views that subclasses put together into a filter
 * screen. The helpers cover labelled text fields, numeric fields with an input filter, checkboxes,
 * a list, separators and labels. They also cover fields that open date or date-and-time pickers
 * and write formatted text into an EditText. Each helper inflates with no parent, so the caller
 * must attach the returned view.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.MaxMinInputFilter;

public abstract class BaseFilterColumnController implements IFilterColumnController
{
    protected ColumnDescriptionModel columnDescriptionModel;
    /**
     * Context used for every inflation and for the picker dialogs.
     */
    protected Context context;

    public BaseFilterColumnController(Context context, ColumnDescriptionModel columnDescriptionModel)
    {
        this.context = context;
        this.columnDescriptionModel = columnDescriptionModel;
    }

    public static IFilterColumnController getController(Context context, ColumnDescriptionModel columnDescriptionModel)
    {
        // bool and list go to ArrayedController; every other type, including unknown ones, goes to
        // RangedController.
        if(columnDescriptionModel.type.equals("bool") || columnDescriptionModel.type.equals(("list")))
            return ArrayedController.getController(context, columnDescriptionModel);
        return RangedController.getController(context, columnDescriptionModel);
    }

    public View getEditTextView(String key)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without a parent, so the row root's layout parameters take effect only once the
        // caller adds the view to a container.
        View v = inflater.inflate(R.layout.grid_filter_edit_text_pair, null);
        ((TextView)v.findViewById(R.id.key)).setText(key);
        return v;
    }


    public View getNumericEditTextView(String key, boolean isDecimal)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.grid_filter_edit_text_pair, null);
        ((TextView)v.findViewById(R.id.key)).setText(key);
        EditText editText = (EditText)v.findViewById(R.id.value);
        // The value field of the same pair layout is turned into a numeric input.
        setupNumericFilterType(editText, isDecimal);

        return v;
    }

    private void setupNumericFilterType(EditText editText, boolean isDecimal)
    {
        List<InputFilter> filters = new ArrayList<>();
        int type;
        // MaxMinInputFilter is the only filter. setFilters replaces any filters the layout gave
        // the field, such as a length limit.
        filters.add(new MaxMinInputFilter());
        // Both cases allow a sign; only the decimal case also accepts a decimal point.
        if(isDecimal)
        {
            type = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
            editText.setInputType(type);
        }
        else
            type = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER;
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
        editText.setInputType(type);
    }

    public View getCheckBoxView(String label)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.grid_filter_checkbox_pair, null);
        ((CheckBox)v.findViewById(R.id.checkbox)).setText(label);
        return v;
    }

    public View getListView()
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        return inflater.inflate(R.layout.grid_filter_list, null);
    }

    public View getDefaultSeparator()
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        return inflater.inflate(R.layout.default_separator, null);
    }

    public View getLabelView(String label)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.grid_filter_label, null);
        ((TextView)v.findViewById(R.id.key)).setText(label);
        return v;
    }

    protected View getDatePickerEditTextView(String key)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.grid_filter_date_view, null);
        TextView keyText =((TextView)v.findViewById(R.id.key));
        keyText.setText(key);

        final EditText editText = ((EditText)v.findViewById(R.id.value));
        // The calendar starts at the current moment, which sets the dialog's initial date. Each
        // picked date then updates it.
        final Calendar mCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
            {
                mCalendar.set(Calendar.YEAR, selectedYear);
                mCalendar.set(Calendar.MONTH, selectedMonth);
                mCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                // The picked date is written into the field as text in Commons.dateFormat, and the
                // field holds only that string.
                SimpleDateFormat format = new SimpleDateFormat(Commons.dateFormat);
                String dateForRequest = format.format(mCalendar.getTime());


                editText.setText(dateForRequest);
            }
        };

        // The dialog is created once with the current date and reused on every tap.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, android.R.style.Theme_Material_Light_Dialog_Alert,
                datePickerListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        // The listener consumes every touch event, so the field's own touch handling, such as
        // cursor placement and the soft keyboard, does not run. On release it takes focus and
        // opens the picker.
        editText.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(!editText.isFocused())
                        editText.requestFocus();
                    datePickerDialog.show();
                }
                return true;
            }});
        // The clear button empties the field, which is the way to remove a chosen date.
        v.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                editText.setText("");
            }
        });

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return v;
    }

    /**
     * Date-and-time variant: picking a date opens a time picker, and the field shows both parts
     * joined by a space.
     */
    protected View getDateTimePickerEditTextView(String key)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View v = inflater.inflate(R.layout.grid_filter_date_view, null);
        TextView keyText =((TextView)v.findViewById(R.id.key));
        keyText.setText(key);

        final EditText editText = ((EditText)v.findViewById(R.id.value));
        final Calendar mCalendar = Calendar.getInstance();

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
            // The date picked earlier is read back from the field's tag, so for date D and time T
            // the field shows D T. Only the hour and minute come from the picker; the Date's other
            // arguments are fixed.
            SimpleDateFormat format = new SimpleDateFormat(Commons.timeFormat);
            String timeForRequest = format.format(new Date(1, 1, 2000, hourOfDay, minute));


            editText.setText((String)editText.getTag() + " " + timeForRequest);
            }
        };
        // Created before the date listener, which needs it to open the time step.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, android.R.style.Theme_Material_Light_Dialog_Alert, timePickerListener,
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), true);

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
        {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
            {
                mCalendar.set(Calendar.YEAR, selectedYear);
                mCalendar.set(Calendar.MONTH, selectedMonth);
                mCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                SimpleDateFormat format = new SimpleDateFormat(Commons.dateFormat);
                String dateForRequest = format.format(mCalendar.getTime());
                // The formatted date is kept in the tag rather than the text, so the field keeps
                // its old value until a time is also picked. Cancelling the time picker leaves the
                // text unchanged.
                editText.setTag(dateForRequest);
                timePickerDialog.show();
            }
        };

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, android.R.style.Theme_Material_Light_Dialog_Alert,
                datePickerListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));

        // Same touch handling as the date-only field: every touch is consumed, and release opens
        // the date dialog, which leads on to the time dialog.
        editText.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(!editText.isFocused())
                        editText.requestFocus();
                    datePickerDialog.show();
                }
                return true;
            }});
        v.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the text is cleared; the tag keeps the last picked date until a new date
                // replaces it.
                editText.setText("");
            }
        });

        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return v;
    }

}
