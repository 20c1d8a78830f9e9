/*
 * Shows a labelled date text that opens a date picker when the row is tapped, and writes the
 * picked date back in the shared date format. One Calendar, stored as the text view's tag, carries
 * the date between the tap handler that seeds the picker and the callback that receives the
 * choice. getView must run before getParamModel, because the text view is only looked up there.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.R;

public class ToolFormDateController extends ToolAbstractController {
    private View mView;
    private String label;
    private String value;
    /**
     * Holds the date that is shown and sent, and carries the shared Calendar as its tag.
     */
    private TextView dateEditText;

    public ToolFormDateController(String id, String label, String value, boolean isRequired) {
        super(id, isRequired);
        this.label = label;
        this.value = value;
    }

    @Override
    public View getView(Context context) {
        if (mView == null) {
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tool_formdate, null);
            TextView labelTextView = (TextView) viewGroup.findViewById(R.id.label);
            dateEditText = (TextView) viewGroup.findViewById(R.id.value);
            labelTextView.setText(label);
            dateEditText.setText(value);
            mView = viewGroup;
            // Runs after mView is set, because setupViews attaches the tap handler to that view.
            setupViews(context);
            mView.setTag(this);
        }
        return mView;
    }

    private void setupViews(Context context) {
        final Context dialogContext = context;
        // The same Calendar object as the tag set below: the tap handler writes into this
        // reference and the date callback reads it back through the tag.
        final Calendar mCalendar = Calendar.getInstance();

        dateEditText.setTag(mCalendar);
        final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar localCalendar = (Calendar) dateEditText.getTag();

                // The month is zero-based in both the picker and Calendar, so it is stored without
                // adjustment; picking 5 March, for example, gives month 2.
                localCalendar.set(Calendar.YEAR, year);
                localCalendar.set(Calendar.MONTH, month);
                localCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat(Commons.dateFormat);
                String text = sdf.format(localCalendar.getTime());
                dateEditText.setText(text);
            }
        };

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already shown, or on today when the field is empty.
                String date = dateEditText.getText().toString();
                if (date.length() > 0) {
                    SimpleDateFormat sdf = new SimpleDateFormat(Commons.dateFormat);
                    ParsePosition parsePosition = new ParsePosition (0);
                    // Text that does not match the format makes parse return null, and the
                    // current time is used then.
                    Date currentDate = sdf.parse(date,parsePosition);
                    if (currentDate != null) {
                        mCalendar.setTime(currentDate);
                    } else {
                        mCalendar.setTimeInMillis(System.currentTimeMillis());
                    }
                } else {
                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                }
                new DatePickerDialog(dialogContext, android.R.style.Theme_Material_Light_Dialog_Alert, onDateSetListener, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The underline and primary color mark the date as tappable.
        dateEditText.setPaintFlags(dateEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        dateEditText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public Map<String, Object> getParamModel() {
        Map<String, Object> map = new HashMap<>();
        // Sends the text as shown: the initial value until a date is picked, then the picked date
        // in the shared format.
        map.put(getId(), dateEditText.getText().toString());
        return map;
    }

    @Override
    public boolean toPass() {
        return true;
    }
}
