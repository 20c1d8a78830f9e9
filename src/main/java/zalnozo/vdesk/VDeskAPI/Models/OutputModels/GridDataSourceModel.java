/*
 * One page of grid rows, held as key-value maps, plus column sums as strings and the current and
 * total page counters.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import java.util.List;
import java.util.Map;

public class GridDataSourceModel {
    public List<Map<String, Object>> values;
    public Map<String, String> sums;
    public int currentPage;
    public int totalPages;
}
