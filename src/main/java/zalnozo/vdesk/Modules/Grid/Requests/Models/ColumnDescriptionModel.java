/*
 * Describes one grid column: its name and display name, its value type, whether it can be sorted
 * and filtered, and its filter details. The type constants are the values the type field is
 * compared against, and isColumnSummable accepts only the int and float types.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import java.util.LinkedHashMap;

import org.parceler.Parcel;

@Parcel
public class ColumnDescriptionModel {

    public static final String COLUMN_TYPE_STRING = "string";
    public static final String COLUMN_TYPE_BOOLEAN = "bool";
    public static final String COLUMN_TYPE_LIST = "list";
    public static final String COLUMN_TYPE_DATE_TIME = "datetime";
    public static final String COLUMN_TYPE_INTEGER = "int";
    public static final String COLUMN_TYPE_FLOAT = "float";
    public static final String COLUMN_TYPE_DATE = "date";
    public static final String COLUMN_TYPE_DOCUMENT = "document";

    public LinkedHashMap<String, String> filterParams;
    public String name;
    public String filteringColumn;
    public String type;
    public String filterType;
    public boolean sortable;
    public boolean filterable;
    public String displayName;

    /**
     * columnType must not be null, since equals is called on it. Matching is exact and
     * case-sensitive: "int" and "float" are summable, but "Int" and "date" are not.
     */
    public static boolean isColumnSummable(String columnType){
        return columnType.equals(COLUMN_TYPE_INTEGER) || columnType.equals(COLUMN_TYPE_FLOAT);
    }
}
