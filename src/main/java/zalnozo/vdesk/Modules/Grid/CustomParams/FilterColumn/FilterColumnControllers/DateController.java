/*
 * Edits a date-column filter with three date-picker fields and a checkbox for empty values.
 * valuesViews is indexed by the same constants used as row tags, so the order of the adds must
 * line up with those constant values. setupViews turns one stored filter string into field
 * contents, splitting on ':' for ranges and passing each part through
 * DateKeyWordsDecoder.parseDateValue. After a state restore, focus is moved to the first row.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Grid.CustomParams.DateKeyWordsDecoder;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class DateController extends RangedController {

    /**
     * The first row, kept so focus can be requested on it after restore.
     */
    View focusCatcher;

    public DateController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);
    }

    @Override
    public List<View> getLayoutViews() {
        List<View> layoutViews = new ArrayList<View>();

        View editTextEqualView = getDatePickerEditTextView("dnia:");
        focusCatcher = editTextEqualView;
        editTextEqualView.setTag(EQUAL_EDIT_TEXT);
        valuesViews.add(editTextEqualView.findViewById(R.id.value));
        layoutViews.add(editTextEqualView);
        layoutViews.add(getDefaultSeparator());

        // The "od:" row is tagged HIGHER_EDIT_TEXT and the "do:" row LOWER_EDIT_TEXT; setupViews
        // writes by these constants, not by the labels.
        View editTextHigherView = getDatePickerEditTextView("od:");
        editTextHigherView.setTag(HIGHER_EDIT_TEXT);
        valuesViews.add(editTextHigherView.findViewById(R.id.value));
        layoutViews.add(editTextHigherView);
        layoutViews.add(getDefaultSeparator());

        View editTextLowerView = getDatePickerEditTextView("do:");
        editTextLowerView.setTag(LOWER_EDIT_TEXT);
        valuesViews.add(editTextLowerView.findViewById(R.id.value));
        layoutViews.add(editTextLowerView);
        layoutViews.add(getDefaultSeparator());

        // The null marker doubles as this row's label.
        View emptyCheckBoxView = getCheckBoxView(Commons.filterParamNullChar);
        emptyCheckBoxView.setTag(IS_EMPTY_CHECK_BOX);
        valuesViews.add(emptyCheckBoxView.findViewById(R.id.checkbox));
        layoutViews.add(emptyCheckBoxView);
        layoutViews.add(getDefaultSeparator());

        return layoutViews;
    }

    @Override
    protected void setupViews(String filedValue) {
        // An empty string leaves every field untouched.
        if (filedValue.length() > 0) {
            String dateTimeValue;

            // A trailing ':' marks an open range, e.g. "a:" puts the parsed "a" into the
            // LOWER_EDIT_TEXT field only.
            if (filedValue.charAt(filedValue.length() - 1) == ':') {
                dateTimeValue = DateKeyWordsDecoder.parseDateValue(filedValue.substring(0, filedValue.length() - 1));
                ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(dateTimeValue);
                return;
            } else {
                String[] splittedFilterValue = filedValue.split(":");
                // A single part is either the null marker, which checks the empty box, or an exact
                // value for the EQUAL_EDIT_TEXT field.
                if (splittedFilterValue.length < 2) {
                    if (splittedFilterValue[0].equals(Commons.filterParamNullChar)) {
                        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(true);
                        return;
                    } else {
                        dateTimeValue = DateKeyWordsDecoder.parseDateValue(splittedFilterValue[0]);
                        ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).setText(dateTimeValue);
                        return;
                    }
                } else {
                    // With "a:b" the parsed a goes to LOWER_EDIT_TEXT and b to HIGHER_EDIT_TEXT;
                    // with ":b" the first part is empty, so only HIGHER_EDIT_TEXT is set. Parts
                    // after the second are ignored.
                    if (splittedFilterValue[0].length() > 0) {
                        dateTimeValue = DateKeyWordsDecoder.parseDateValue(splittedFilterValue[0]);
                        ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(dateTimeValue);
                    }
                    dateTimeValue = DateKeyWordsDecoder.parseDateValue(splittedFilterValue[1]);
                    ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(dateTimeValue);
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after the base restore, so focus lands on the first row once the fields are
        // refilled.
        focusCatcher.requestFocus();
    }
}
