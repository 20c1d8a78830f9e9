/*
 * Describes one grid inside a grid description: its columns, its data source, its action columns
 * and its flags for summing, multi-sort and grouping. getRowsinGridPage derives the page size from
 * the data source's grid_rows parameter.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import java.util.List;

import org.parceler.Parcel;

import zalnozo.vdesk.Common.Commons;

@Parcel
public class GridSubModel {
    public String name;
    public List<ColumnDescriptionModel> columns;
    public DataSourceDescriptionModel dataSource;
    public boolean allowSumming;
    public boolean multisort;
    public String id;
    public String label;
    public String type;
    public boolean grouping;
    public List<String> actionColumns;

    /**
     * Accepts grid_rows as a Double or an Integer, and a Double is truncated: 25.0 gives 25, and
     * so does 25.9. Any other type, a missing value, or a null dataSource or oparams throws an
     * exception that is caught, and the method returns Commons.defaultRowsInGridPage.
     */
    public int getRowsinGridPage() {
        try {
            Object value = dataSource.oparams.get("grid_rows");
            if (value instanceof Double) {
                return (int) (double) value;
            }
            return (int) value;
        } catch (ClassCastException | NullPointerException e) {
            return Commons.defaultRowsInGridPage;
        }
    }
}
