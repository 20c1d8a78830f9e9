/*
 * A single-field variant of the ranged filter: the text, which may use the _ and % wildcards
 * explained on screen, is sent as typed, and a checkbox selects the empty marker instead, with no
 * range. It keeps only two views in valuesViews, the text at 0 and the checkbox at 1. Every
 * inherited method that touches the checkbox is overridden here, so the base index 3 is never
 * read.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class StringController extends RangedController {

    /**
     * Shadows the base value 3 because only two views are added here.
     */
    private static final int IS_EMPTY_CHECK_BOX = 1;

    public StringController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);
    }

    public View getStringFilterEditTextView(String key){

        View content = LayoutInflater.from(context).inflate(R.layout.grid_filter_string_view, null);

        TextView keyView = (TextView) content.findViewById(R.id.key);
        keyView.setText(key);

        return content;
    }

    /**
     * lower and higher stay null and become "" in parseResult, so the range branch never fires.
     * The text wins over a ticked checkbox: "ab%" with the box ticked encodes "ab%".
     */
    @Override
    public RangedInputValues getInputValues() {

        RangedInputValues rangedInputValues = new RangedInputValues();

        rangedInputValues.equal = ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).getText().toString();

        if(((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).isChecked())
            rangedInputValues.empty = Commons.filterParamNullChar;

        return rangedInputValues;
    }

    @Override
    public void setCurrentActiveFiltersValues(ParamsModel paramsModel) {
        super.setCurrentActiveFiltersValues(paramsModel);

        valuesViews.get(EQUAL_EDIT_TEXT).requestFocus();

    }

    /**
     * valuesViews is appended to and never reset, so the indices match only on the first call. The
     * text field must be added before the checkbox.
     */
    @Override
    public List<View> getLayoutViews() {

        List<View> layoutViews = new ArrayList<>();

        //     ****************** string widget ******************

        View stringFilterView = getStringFilterEditTextView("tekst: ");
        stringFilterView.setTag(EQUAL_EDIT_TEXT);
        valuesViews.add(stringFilterView.findViewById(R.id.value));

        layoutViews.add(stringFilterView);


        View labelView = getLabelView("_ - oznacza dowolny pojedynczy znak");
        layoutViews.add(labelView);

        labelView = getLabelView("% - oznacza dowolny ciąg znaków");
        layoutViews.add(labelView);

        View separatorView = getDefaultSeparator();
        layoutViews.add(separatorView);

        //     ****************** is empty widget ******************

        View emptyCheckBoxView = getCheckBoxView(Commons.filterParamNullChar);
        emptyCheckBoxView.setTag(IS_EMPTY_CHECK_BOX);
        valuesViews.add(emptyCheckBoxView.findViewById(R.id.checkbox));

        layoutViews.add(emptyCheckBoxView);

        separatorView = getDefaultSeparator();
        layoutViews.add(separatorView);

        return layoutViews;
    }

    @Override
    public void clearViewsValues() {

        ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).setText("");
        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(false);

    }

    /**
     * There is no colon parsing here, so a value like "a:b" goes into the text field as is. Only
     * an exact match of the empty marker ticks the checkbox.
     */
    @Override
    protected void setupViews(String value) {

        if( value.equals(Commons.filterParamNullChar)){
            ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(true);

        } else {
            ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).setText(value);

        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        ((EditText) valuesViews.get(EQUAL_EDIT_TEXT)).setText(
                savedInstanceState.getString(String.valueOf(EQUAL_EDIT_TEXT)));

        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(
                savedInstanceState.getBoolean(String.valueOf(IS_EMPTY_CHECK_BOX)));

        // Focus goes back to the text field after a restore, as it does after loading active
        // filters.
        valuesViews.get(EQUAL_EDIT_TEXT).requestFocus();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(String.valueOf(EQUAL_EDIT_TEXT)
                ,((EditText) valuesViews.get(EQUAL_EDIT_TEXT)).getText().toString());

        outState.putBoolean(String.valueOf(IS_EMPTY_CHECK_BOX)
                ,((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).isChecked());
    }
}
