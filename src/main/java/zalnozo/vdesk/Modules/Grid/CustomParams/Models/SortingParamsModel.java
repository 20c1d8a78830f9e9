/*
 * Describes sorting on one grid column: the display column name, the column name sent to the
 * server, and a direction of "asc", "desc" or "disable". ParamsModel uses the two request
 * parameter names declared here when it builds the query, and treats "disable" as no sorting.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import org.parceler.Parcel;

@Parcel
public class SortingParamsModel {
    public static final String SORTING_NAME_REST_PARAMETER_NAME = "grid_sidx";
    public static final String SORTING_TYPE_REST_PARAMETER_NAME = "grid_sord";
    public static final String SORTING_TYPE_ASC = "asc";
    public static final String SORTING_TYPE_DESC = "desc";
    public static final String SORTING_TYPE_DISABLE = "disable";

    private final static String defaultColumnName = "WorkItemInputDate";
    private final static String defaultFilteringColumn = "WorkItemInputDate";
    private final static String defaultSortingType = SORTING_TYPE_DESC;

    /**
     * All three fields are protected so that the Parcelable wrapper in this package can set them
     * directly.
     */
    protected String columnName;
    protected String filteringColumn;
    protected String sortingType;

    public SortingParamsModel() {
    }

    public SortingParamsModel(String columnName, String filteringColumn, String sortingType) {
        this.columnName = columnName;
        this.filteringColumn = filteringColumn;
        this.sortingType = sortingType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFilteringColumn() {
        return filteringColumn;
    }

    public String getSortingType() {
        return sortingType;
    }

    /**
     * Overwrites all three fields with the defaults, so that the grid sorts by WorkItemInputDate
     * in descending order.
     */
    public void setDefaultDeskSorting() {
        this.columnName = defaultColumnName;
        this.filteringColumn = defaultFilteringColumn;
        this.sortingType = defaultSortingType;
    }
}
