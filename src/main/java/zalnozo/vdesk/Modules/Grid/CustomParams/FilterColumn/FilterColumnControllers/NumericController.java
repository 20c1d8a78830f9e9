/*
 * Filters a numeric column with fields for an exact value, a lower bound and an upper bound, plus
 * an empty-value checkbox, reusing the range parsing and state handling of RangedController.
 * Whether decimals are allowed follows the column type. Focus is moved to the exact-value field
 * after active filters are loaded or state is restored.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class NumericController extends RangedController {


    public NumericController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);
    }

    @Override
    public List<View> getLayoutViews() {
        List<View> layoutViews = new ArrayList<View>();
        // Only a type of exactly "float" passes true; any other type, e.g. "int", passes false.
        boolean float_type = columnDescriptionModel.type.equals("float");

        View equalEditText = getNumericEditTextView("=", float_type);
        equalEditText.setTag(EQUAL_EDIT_TEXT);
        valuesViews.add(equalEditText.findViewById(R.id.value));
        layoutViews.add(equalEditText);
        layoutViews.add(getDefaultSeparator());

        // The ">=" field is tagged LOWER_EDIT_TEXT and the "<=" field HIGHER_EDIT_TEXT, so each
        // constant matches the bound its sign sets.
        View higherEditText = getNumericEditTextView(">=", float_type);
        higherEditText.setTag(LOWER_EDIT_TEXT);
        valuesViews.add(higherEditText.findViewById(R.id.value));
        layoutViews.add(higherEditText);
        layoutViews.add(getDefaultSeparator());

        View lowerEditText = getNumericEditTextView("<=", float_type);
        lowerEditText.setTag(HIGHER_EDIT_TEXT);
        valuesViews.add(lowerEditText.findViewById(R.id.value));
        layoutViews.add(lowerEditText);
        layoutViews.add(getDefaultSeparator());

        View emptyCheckBoxView = getCheckBoxView(Commons.filterParamNullChar);
        emptyCheckBoxView.setTag(IS_EMPTY_CHECK_BOX);
        valuesViews.add(emptyCheckBoxView.findViewById(R.id.checkbox));
        layoutViews.add(emptyCheckBoxView);
        layoutViews.add(getDefaultSeparator());

        return layoutViews;
    }

    @Override
    public void setCurrentActiveFiltersValues(ParamsModel paramsModel) {
        super.setCurrentActiveFiltersValues(paramsModel);
        // The value widget for EQUAL_EDIT_TEXT, taken after the base call has filled the fields.
        View focusCatcher = valuesViews.get(EQUAL_EDIT_TEXT);
        focusCatcher.requestFocus();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Focus goes to the exact-value widget after the base restore has refilled every field.
        View focusCatcher = valuesViews.get(EQUAL_EDIT_TEXT);
        focusCatcher.requestFocus();
    }
}
