/*
 * Names one grid column to total. ParamsModel sends its filteringColumn under "grid_sum[]", and
 * equality compares only that column.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Models;

import org.parceler.Parcel;

@Parcel
public class SummaryParamsModel {
    public static final String SUMMARY_REST_PARAMETER_NAME = "grid_sum[]";
    protected String columnName;
    protected String filteringColumn;

    public SummaryParamsModel() {
    }

    public SummaryParamsModel(String columnName, String filteringColumn) {
        this.columnName = columnName;
        this.filteringColumn = filteringColumn;
    }

    public String getFilteringColumn() {
        return filteringColumn;
    }

    /**
     * Two models with the same filteringColumn are equal whatever their columnName, and two null
     * columns are also equal. A null argument, or one that is not a SummaryParamsModel, gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SummaryParamsModel)) {
            return false;
        }
        String otherFilteringColumn = ((SummaryParamsModel) obj).filteringColumn;
        return otherFilteringColumn == null ? filteringColumn == null : otherFilteringColumn.equals(filteringColumn);
    }
}
