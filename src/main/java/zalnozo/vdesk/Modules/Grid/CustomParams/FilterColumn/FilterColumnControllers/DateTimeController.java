/*
 * Edits a date-time column filter with three date-time picker fields and an empty-value checkbox,
 * laid out and tagged as in the date filter. Because a date-time value can itself contain ':', the
 * range separator is ambiguous. setupViews first handles a leading or trailing ':', then counts
 * the split parts and asks DateKeyWordsDecoder.isDateTimeValid about the first part to decide
 * where one value ends. Single parts are parsed with parseDateTimeValue, while parts that are
 * joined back together are written as they are.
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

public class DateTimeController extends RangedController {

    /**
     * The first row, kept so focus can be requested on it after restore.
     */
    View focusCatcher;

    public DateTimeController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);
    }


    @Override
    public List<View> getLayoutViews() {
        List<View> layoutViews = new ArrayList<View>();

        View editTextEqualView = getDateTimePickerEditTextView("dnia:");
        focusCatcher = editTextEqualView;
        editTextEqualView.setTag(EQUAL_EDIT_TEXT);
        valuesViews.add(editTextEqualView.findViewById(R.id.value));
        layoutViews.add(editTextEqualView);
        layoutViews.add(getDefaultSeparator());

        // As in the date filter, "od:" is tagged HIGHER_EDIT_TEXT and "do:" LOWER_EDIT_TEXT.
        View editTextHigherView = getDateTimePickerEditTextView("od:");
        editTextHigherView.setTag(HIGHER_EDIT_TEXT);
        valuesViews.add(editTextHigherView.findViewById(R.id.value));
        layoutViews.add(editTextHigherView);
        layoutViews.add(getDefaultSeparator());

        View editTextLowerView = getDateTimePickerEditTextView("do:");
        editTextLowerView.setTag(LOWER_EDIT_TEXT);
        valuesViews.add(editTextLowerView.findViewById(R.id.value));
        layoutViews.add(editTextLowerView);
        layoutViews.add(getDefaultSeparator());

        View emptyCheckBoxView = getCheckBoxView(Commons.filterParamNullChar);
        emptyCheckBoxView.setTag(IS_EMPTY_CHECK_BOX);
        valuesViews.add(emptyCheckBoxView.findViewById(R.id.checkbox));
        layoutViews.add(emptyCheckBoxView);
        layoutViews.add(getDefaultSeparator());

        return layoutViews;
    }

    @Override
    protected void setupViews(String fieldValue) {
        if (fieldValue.length() > 0) {
            // A trailing ':' fills only LOWER_EDIT_TEXT with the parsed text before it; a lone ":"
            // also matches here and passes an empty string.
            if (fieldValue.charAt(fieldValue.length() - 1) == ':') {
                String dateTimeValue = DateKeyWordsDecoder.parseDateTimeValue(fieldValue.substring(0, fieldValue.length() - 1));
                ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(dateTimeValue);
                return;
            } else if (fieldValue.charAt(0) == ':') {
                String dateTimeValue = DateKeyWordsDecoder.parseDateTimeValue(fieldValue.substring(1, fieldValue.length()));
                ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(dateTimeValue);
                return;
            } else {
                // With four or more parts only the first four are used, written unparsed as two
                // values joined by ':'.
                String splittedFilterValue[] = fieldValue.split(":");
                // One part: the null marker checks the empty box, and anything else is an exact
                // value.
                if (splittedFilterValue.length == 1) {
                    if (splittedFilterValue[0].equals(Commons.filterParamNullChar)) {
                        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(true);
                    } else {
                        String dateTimeValue = DateKeyWordsDecoder.parseDateTimeValue(splittedFilterValue[0]);
                        ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).setText(dateTimeValue);
                    }
                } else if (splittedFilterValue.length == 2) {
                    // For "a:b", if a is a full date-time it is the range a to b; otherwise the
                    // colon lies inside one value, and "a:b" is written unparsed into
                    // LOWER_EDIT_TEXT.
                    if (DateKeyWordsDecoder.isDateTimeValid(splittedFilterValue[0])) {
                        String dateTimeValue = DateKeyWordsDecoder.parseDateTimeValue(splittedFilterValue[0]);
                        ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(dateTimeValue);
                        String dateTimeValue2 = DateKeyWordsDecoder.parseDateTimeValue(splittedFilterValue[1]);
                        ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(dateTimeValue2);

                    } else {
                        ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(splittedFilterValue[0] + ":" + splittedFilterValue[1]);
                    }
                } else if (splittedFilterValue.length == 3) {
                    // For "a:b:c", either a is a full date-time and "b:c" is the upper value
                    // written as is, or "a:b" is the lower value written as is and c is parsed as
                    // the upper value.
                    if (DateKeyWordsDecoder.isDateTimeValid(splittedFilterValue[0])) {
                        String dateTimeValue = DateKeyWordsDecoder.parseDateTimeValue(splittedFilterValue[0]);
                        ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(dateTimeValue);
                        ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(splittedFilterValue[1] + ":" + splittedFilterValue[2]);
                    } else {
                        ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(splittedFilterValue[0] + ":" + splittedFilterValue[1]);
                        String dateTimeValue = DateKeyWordsDecoder.parseDateTimeValue(splittedFilterValue[2]);
                        ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(dateTimeValue);
                    }

                } else if (splittedFilterValue.length >= 4) {
                    ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(splittedFilterValue[0] + ":" + splittedFilterValue[1]);
                    ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(splittedFilterValue[2] + ":" + splittedFilterValue[3]);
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
