/*
 * Holds one grid filter: the column it targets, the request parameter name it is sent under, the
 * value to match and an optional display name. ParamsModel collects these and turns each one into
 * a name=value pair, and the Parcelable wrapper copies the four fields by direct access.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FilteringParamsModel {
    protected String columnName;
    protected String filteringColumn;
    protected String value;
    protected String displayName;

    public FilteringParamsModel() {
    }

    /**
     * Leaves displayName null; use the four-argument form to set it.
     */
    public FilteringParamsModel(String columnName, String filteringColumn, String value) {
        this.columnName = columnName;
        this.filteringColumn = filteringColumn;
        this.value = value;
    }

    public FilteringParamsModel(String columnName, String filteringColumn, String value, String displayName) {
        this.columnName = columnName;
        this.filteringColumn = filteringColumn;
        this.value = value;
        this.displayName = displayName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFilteringColumn() {
        return filteringColumn;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Builds and returns a fresh list without touching this instance. The list holds two filters,
     * each with value "1" and an empty display name.
     */
    public List<FilteringParamsModel> setDefaultDeskFilters() {
        List<FilteringParamsModel> list = new ArrayList<>();
        list.add(new FilteringParamsModel("myworkitem","myworkitem[]","1",""));
        list.add(new FilteringParamsModel("IsOpen","IsOpen[]","1",""));

        return list;
    }
}
