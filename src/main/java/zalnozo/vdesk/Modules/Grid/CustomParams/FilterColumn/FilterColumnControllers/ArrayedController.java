/*
 * Base for filter controllers whose input is a set of chosen values. It picks the boolean or list
 * controller from the column type, and turns the chosen values into one filter record each under
 * an array-style column name.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterColumnControllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;

public abstract class ArrayedController extends BaseFilterColumnController
{
    public ArrayedController(Context context, ColumnDescriptionModel columnDescriptionModel)
    {
        super(context, columnDescriptionModel);
    }

    public static IFilterColumnController getController(Context context, ColumnDescriptionModel columnDescriptionModel)
    {
        // Any type other than bool or list returns null.
        if(columnDescriptionModel.type.equals("bool"))
            return new BooleanController(context, columnDescriptionModel);
        if(columnDescriptionModel.type.equals("list"))
            return new ListController(context, columnDescriptionModel);
        return null;
    }

    public abstract List<String> getInputValues();

    @Override
    public List<FilteringParamsModel> parseResult(String columnName, String filteringColumn, String displayName)
    {
        // The suffix gives every record the array form. For column status and chosen values 1 and
        // 3, the result is two records named status[] with values 1 and 3.
        filteringColumn = filteringColumn + "[]";
        List<String> values = getInputValues();
        List<FilteringParamsModel> paramsModels = new ArrayList<>(values.size());
        for(int i = 0; i < values.size(); i++)
        {
            paramsModels.add(new FilteringParamsModel(columnName, filteringColumn, values.get(i), displayName));
        }
        if(paramsModels.size() == 0) //this code add empty value record, if all values not selected
        {
            paramsModels.add(new FilteringParamsModel(columnName, filteringColumn, "", displayName));
        }
        return paramsModels;
    }

}
