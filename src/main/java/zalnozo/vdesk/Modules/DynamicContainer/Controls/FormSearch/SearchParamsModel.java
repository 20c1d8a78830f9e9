/*
 * Turns a nested map of search settings into typed fields: a data source, two flags, the search
 * and condition columns, a start value, optional custom parameters and a required list of column
 * entries. Each nested map is handed to the model that parses it.
 * ParcelableSearchPassParamsModel.generate later copies the search-related fields into a
 * parcelable form.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchParamsModel {
    private static final String dataSourceTag = "dataSource";
    private static final String allowCustomValueTag = "allowCustomValue";
    private static final String multilineTag = "multiline";
    private static final String searchColumnTag = "searchColumn";
    private static final String searchColumnConditionTag = "searchColumnCondition";
    private static final String startValueTag = "startValue";
    private static final String customParamsTag = "customParams";
    private static final String columnsTag = "columns";

    public DataSourceModel dataSource;
    public boolean allowCustomValue;
    public boolean multiline;
    public String searchColumn;
    public String searchColumnCondition;
    public String startValue;
    public List<CustomSearchParam> customParams;
    public List<SearchColumnParamModel> columns;

    public SearchParamsModel(Map<String, Object> values){
        parse(values);
    }

    private void parse(Map<String, Object> values) {
        dataSource = DataSourceModel.parse((Map<String, Object>) values.get(dataSourceTag));
        // Unboxing the Boolean means a missing allowCustomValue or multiline key throws
        // NullPointerException.
        allowCustomValue = (Boolean) values.get(allowCustomValueTag);
        multiline = (Boolean) values.get(multilineTag);
        searchColumn = (String) values.get(searchColumnTag);
        searchColumnCondition = (String) values.get(searchColumnConditionTag);
        startValue = (String) values.get(startValueTag);

        // Custom parameters are optional: when the key is absent customParams stays null rather
        // than empty, so readers must handle null.
        List<Map<String, Object>> customParamsValue = (List<Map<String, Object>>) values.get(customParamsTag);
        if (customParamsValue != null)
            parseCustomParams(customParamsValue);
        // Columns are required: a missing key passes null, and parseColumns then throws
        // NullPointerException on values.size().
        List<Map<String, Object>> columnsValue = (List<Map<String, Object>>) values.get(columnsTag);
        parseColumns(columnsValue);
    }

    private void parseCustomParams(List<Map<String, Object>> values){
        // Presized to the number of input maps; an element that is not a map fails with
        // ClassCastException only when the loop reaches it.
        customParams = new ArrayList<>(values.size());

        for (Map<String, Object> value : values) {
            customParams.add(CustomSearchParam.parse(value));
        }
    }
    private void parseColumns(List<Map<String, Object>> values) {
        columns = new ArrayList<>(values.size());

        for (Map<String, Object> value : values) {
            columns.add(new SearchColumnParamModel(value));
        }
    }
}
