/*
 * Alert dialog that inflates a custom layout holding a title, a message, a number picker and its
 * own OK and Cancel buttons. It hands the picked value to an optional listener. Both constructors
 * inflate the layout and wire the views immediately, and the shorter one limits the picker to 5
 * through 99. The listener is read at click time, so setListener may be called any time before the
 * user taps. Either button closes the dialog whether or not a listener is set.
 */
package zalnozo.vdesk.Modules.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import zalnozo.vdesk.R;

public class NumberPickerDialog extends AlertDialog {
    private static int DEFAULT_MIN_VALUE = 5;
    private static int DEFAULT_MAX_VALUE = 99;

    private NumberPicker picker;
    private View mRootView;
    private OkCancelListener listener;

    public interface OkCancelListener {
        void onOkClick(int newValue);

        void onCancelClick();
    }

    public NumberPickerDialog(Context context, String title, String content, int defaultPickerValue) {
        this(context, title, content, defaultPickerValue, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumberPickerDialog(Context context, String title, String content,
                              int defaultPickerValue,
                              int minValue,
                              int maxValue) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        mRootView = inflater.inflate(R.layout.setting_picker_dialog, null);
        super.setView(mRootView);

        initialize(title, content, defaultPickerValue, minValue, maxValue);
    }

    private void initialize(String title, String content,
                            int defaultPickerValue,
                            int minValue,
                            int maxValue) {

        TextView titleText = (TextView) mRootView.findViewById(R.id.dialog_custom_title);
        TextView contentText = (TextView) mRootView.findViewById(R.id.dialog_custom_content);
        picker = (NumberPicker) mRootView.findViewById(R.id.picker);

        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(defaultPickerValue);
        titleText.setText(title);
        contentText.setText(content);

        View okButton = mRootView.findViewById(R.id.dialog_custom_confirm);
        View cancelButton = mRootView.findViewById(R.id.dialog_custom_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value is read when OK is pressed, so it reflects the user's last scroll
                    // rather than defaultPickerValue.
                    listener.onOkClick(picker.getValue());
                }
                // Dismissal follows the callback, so the listener runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
            }
        });
    }

    public void setListener(OkCancelListener listener) {
        this.listener = listener;
    }
}
