/*
 * Describes one grid tool: its label, icon, target page and free-form parameters.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import java.util.Map;

public class GridToolModel {
    public String label;
    public String page;
    public String icon;
    public Map<String, Object> params;
}
