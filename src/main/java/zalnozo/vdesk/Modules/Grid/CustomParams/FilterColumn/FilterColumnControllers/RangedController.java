/*
 * Turns a column filter's input views into one encoded value string and back: an exact value, a
 * "lower:higher" range, or the Commons.filterParamNullChar empty marker. Subclasses fill
 * valuesViews in the order of the index constants. getInputValues reads those views, parseResult
 * encodes them, and setupViews decodes a saved filter value back into the same views.
 * getController picks the subclass from the column type, and the Bundle methods save the views'
 * contents under the index numbers as keys.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;

public abstract class RangedController extends BaseFilterColumnController{

    /**
     * These are positions in valuesViews, not view ids, and a subclass must add its views in this
     * order before any method here reads them. The same numbers, turned into strings, are also the
     * Bundle keys.
     */
    protected static int EQUAL_EDIT_TEXT = 0;
    protected static int LOWER_EDIT_TEXT = 1;
    protected static int HIGHER_EDIT_TEXT = 2;
    protected static int IS_EMPTY_CHECK_BOX = 3;

    protected List<View> valuesViews;

    public RangedController(Context context, ColumnDescriptionModel columnDescriptionModel) {
        super(context, columnDescriptionModel);

        valuesViews = new ArrayList<>();
    }


    /**
     * Maps the column's type string to a controller: "int", "float" and "document" all get a
     * NumericController, while "date", "datetime" and "string" get their own classes. Any other
     * type returns null, which callers must handle, and a null type throws NullPointerException at
     * the first equals.
     */
    public static IFilterColumnController getController(Context context, ColumnDescriptionModel columnDescriptionModel) {

        String type = columnDescriptionModel.type;
        if (     type.equals("int")){

           return new NumericController(context, columnDescriptionModel);

        } else if(type.equals("float")
               || type.equals("document")){
            return new NumericController(context, columnDescriptionModel);

        } else if(type.equals("date")){

            return new DateController(context, columnDescriptionModel);

        } else if(type.equals("datetime")){

            return new DateTimeController(context, columnDescriptionModel);

        } else if(type.equals("string")){
            return new StringController(context, columnDescriptionModel);
        }


        return null;
    }

    /**
     * The three text fields are read as typed. empty is set only when the checkbox is ticked and
     * otherwise stays null until eliminateNulls turns it into "".
     */
    protected RangedInputValues getInputValues(){

        RangedInputValues rangedInputValues = new RangedInputValues();

        rangedInputValues.equal = ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).getText().toString();
        rangedInputValues.higher = ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).getText().toString();
        rangedInputValues.lower = ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).getText().toString();

        if(((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).isChecked())
            rangedInputValues.empty = Commons.filterParamNullChar;


        return rangedInputValues;

    }

    /**
     * Always returns a one-element list, and the first non-blank case wins. With equal "7" the
     * range is ignored. With equal blank, lower "5" and higher "" gives "5:", and lower "" with
     * higher "9" gives ":9". The empty marker is used only when all three fields are blank, and
     * with nothing set the value stays "".
     */
    @Override
    public List<FilteringParamsModel> parseResult(String columnName, String filteringColumn, String displayName) {

        List<FilteringParamsModel> result = new ArrayList<>(1);
        RangedInputValues rangedInputValues = getInputValues();
        // This must run before the length checks below, since fields that were never set are null.
        rangedInputValues.eliminateNulls();
        String value ="";


        if (rangedInputValues.equal.length() > 0){
            value += rangedInputValues.equal;
        } else if( rangedInputValues.lower.length() > 0 || rangedInputValues.higher.length() > 0 ){
            value += rangedInputValues.lower + ":" + rangedInputValues.higher;
        }else if(rangedInputValues.empty.length() > 0){
            value += rangedInputValues.empty;

        }

        FilteringParamsModel filteringParamsModel ;
        filteringParamsModel = new FilteringParamsModel(columnName
                ,filteringColumn
                ,value
                ,displayName);

        result.add(filteringParamsModel);

        return result;
    }

    /**
     * Each active filter for this column is decoded into the views in turn. With several filters,
     * a later one overwrites fields an earlier one set, and a ticked checkbox is never unticked
     * here.
     */
    @Override
    public void setCurrentActiveFiltersValues(ParamsModel paramsModel) {

        List<FilteringParamsModel> filteringParamsModels
                = paramsModel.getActiveFilters(columnDescriptionModel.filteringColumn);

        for(int i = 0; i < filteringParamsModels.size(); i++){

            String value = filteringParamsModels.get(i).getValue();

            setupViews(value);

        }


    }

    protected void setupViews(String value){


        if(value.length() > 0){

            // This check is needed because String.split drops trailing empty strings. Without it,
            // "5:" would split to just ["5"] and be taken below as an exact value of 5 instead of
            // a lower bound.
            if(value.charAt(value.length() - 1) == ':'){ //this mean lower only
                String newValue = value.substring(0,value.length() - 1);
                ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(newValue);
            } else {
                // ":9" splits to ["", "9"], so it reaches the range branch with a blank lower and
                // a higher of 9. Anything after a second colon is ignored.
                String[] bounds = value.split(":");
                if(bounds.length < 2){ //equal or empty
                    //in case of empty nothing will be there except checkBox
                    if( bounds[0].equals(Commons.filterParamNullChar)){
                        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(true);

                    } else {
                        ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).setText(bounds[0]);

                    }

                } else { //ranged
                    ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText(bounds[0]);
                    ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText(bounds[1]);
                }

            }

        }
    }

    @Override
    public void clearViewsValues() {

        ((TextView) valuesViews.get(EQUAL_EDIT_TEXT)).setText("");
        ((TextView) valuesViews.get(HIGHER_EDIT_TEXT)).setText("");
        ((TextView) valuesViews.get(LOWER_EDIT_TEXT)).setText("");
        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(false);


    }


    /**
     * The keys are "0" to "3" from the index constants, and onRestoreInstanceState reads the same
     * keys, so both need the views already in valuesViews.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putString(String.valueOf(EQUAL_EDIT_TEXT)
                ,((EditText) valuesViews.get(EQUAL_EDIT_TEXT)).getText().toString());

        outState.putString(String.valueOf(HIGHER_EDIT_TEXT)
                ,((EditText) valuesViews.get(HIGHER_EDIT_TEXT)).getText().toString());

        outState.putString(String.valueOf(LOWER_EDIT_TEXT)
                ,((EditText) valuesViews.get(LOWER_EDIT_TEXT)).getText().toString());

        outState.putBoolean(String.valueOf(IS_EMPTY_CHECK_BOX)
                ,((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).isChecked());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        ((EditText) valuesViews.get(EQUAL_EDIT_TEXT)).setText(
                savedInstanceState.getString(String.valueOf(EQUAL_EDIT_TEXT)));

        ((EditText) valuesViews.get(HIGHER_EDIT_TEXT)).setText(
                savedInstanceState.getString(String.valueOf(HIGHER_EDIT_TEXT)));

        ((EditText) valuesViews.get(LOWER_EDIT_TEXT)).setText(
                savedInstanceState.getString(String.valueOf(LOWER_EDIT_TEXT)));

        ((CheckBox) valuesViews.get(IS_EMPTY_CHECK_BOX)).setChecked(
                savedInstanceState.getBoolean(String.valueOf(IS_EMPTY_CHECK_BOX)));

    }

    protected class RangedInputValues{
        public String equal;
        public String lower;
        public String higher;
        public String empty;

        public RangedInputValues(){

        }

        public void eliminateNulls(){
            if(equal == null){
                equal = "";
            }
            if(lower == null){
                lower = "";
            }
            if(higher == null){
                higher = "";
            }
            if(empty == null){
                empty = "";
            }
        }
    }
}
