/*
 * Offers a filter on a boolean column as three checkboxes, for empty, false and true, each tagged
 * with the filter value it stands for. getLayoutViews builds the rows and fills valuesViews, which
 * every other method then walks, so it has to run before them. getInputValues returns the tags of
 * the checked boxes, and setCurrentActiveFiltersValues checks the boxes whose tag equals an active
 * filter value. The same tag is also the Bundle key when state is saved and restored.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class BooleanController extends ArrayedController {

    /**
     * Tags for the three boxes: they are returned as filter values, matched against active filters
     * and used as Bundle keys, so they must stay distinct from each other.
     */
    private static String CHECKBOX_NULL = Commons.filterParamNullChar;
    private static String CHECKBOX_TRUE = "1";
    private static String CHECKBOX_FALSE = "0";

    /**
     * Holds only the CheckBox widgets, in the order empty, false, true; each getLayoutViews call
     * appends three more.
     */
    private List<View> valuesViews = new ArrayList<>();

    public BooleanController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);

    }

    /**
     * A click anywhere on the row is forwarded to the checkbox, so the whole row toggles it; the
     * image shown is picked by isChecked.
     */
    public View getBooleanCheckBoxView(Boolean isChecked) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_filter_boolean_checkbox, null);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        int resourceId = isChecked ? R.drawable.chat_1 : R.drawable.record_1;

        imageView.setBackground(
                context.getDrawable(resourceId)
        );
        return view;
    }

    @Override
    public List<String> getInputValues() {
        // The result keeps valuesViews order, e.g. with the empty and true boxes checked it is
        // [CHECKBOX_NULL, "1"]; with nothing checked it is an empty list.
        List<String> inputValues = new ArrayList<>();
        for (int i = 0; i < valuesViews.size(); i++) {
            CheckBox checkBox = (CheckBox) valuesViews.get(i);
            if (checkBox.isChecked()) {
                inputValues.add((String) checkBox.getTag());
            }
        }
        return inputValues;
    }

    @Override
    public void setCurrentActiveFiltersValues(ParamsModel paramsModel) {
        // Values are read under filteringColumn with "[]" appended; boxes are only checked here,
        // never cleared, so a box checked earlier stays checked.
        List<FilteringParamsModel> filters =
                paramsModel.getActiveFilters(columnDescriptionModel.filteringColumn + "[]");

        for (int i = 0; i < filters.size(); i++) {
            String filterValue = filters.get(i).getValue();
            setCheckBox(filterValue);
        }
    }

    @Override
    public void clearViewsValues() {
        for (int i = 0; i < valuesViews.size(); i++) {
            CheckBox checkBox = (CheckBox) valuesViews.get(i);
            checkBox.setChecked(false);
        }
    }

    /**
     * Checks every box whose tag equals value; a value with no matching tag changes nothing, and
     * value must not be null because equals is called on it.
     */
    private void setCheckBox(String value) {
        for (int i = 0; i < valuesViews.size(); i++) {
            CheckBox checkBox = (CheckBox) valuesViews.get(i);
            if (value.equals(checkBox.getTag())) {
                checkBox.setChecked(true);
            }
        }
    }

    @Override
    public List<View> getLayoutViews() {
        List<View> layoutViews = new ArrayList<View>();

        // The empty row uses the generic checkbox row with a text label instead of the image row.
        View emptyCheckBox = getCheckBoxView("Pusty");
        CheckBox emptyCheckBoxView = (CheckBox) emptyCheckBox.findViewById(R.id.checkbox);
        emptyCheckBoxView.setTag(CHECKBOX_NULL);
        valuesViews.add(emptyCheckBoxView);
        layoutViews.add(emptyCheckBox);
        layoutViews.add(getDefaultSeparator());

        View falseCheckBox = getBooleanCheckBoxView(false);
        CheckBox falseCheckBoxView = (CheckBox) falseCheckBox.findViewById(R.id.checkbox);
        falseCheckBoxView.setTag(CHECKBOX_FALSE);
        valuesViews.add(falseCheckBoxView);
        layoutViews.add(falseCheckBox);
        layoutViews.add(getDefaultSeparator());

        View trueCheckBox = getBooleanCheckBoxView(true);
        CheckBox trueCheckBoxView = (CheckBox) trueCheckBox.findViewById(R.id.checkbox);
        trueCheckBoxView.setTag(CHECKBOX_TRUE);
        valuesViews.add(trueCheckBoxView);
        layoutViews.add(trueCheckBox);
        layoutViews.add(getDefaultSeparator());
        return layoutViews;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (int i = 0; i < valuesViews.size(); i++) {
            CheckBox checkBox = (CheckBox) valuesViews.get(i);
            outState.putBoolean((String) checkBox.getTag(), checkBox.isChecked());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (int i = 0; i < valuesViews.size(); i++) {
            CheckBox checkBox = (CheckBox) valuesViews.get(i);
            // A tag missing from the Bundle reads back as false, which leaves that box unchecked.
            checkBox.setChecked(savedInstanceState.getBoolean((String) checkBox.getTag()));

        }
    }

}
