/*
 * Result of parsing a tool response: page, id, label, GAU, hidden parameters and the ordered list
 * of form controllers to display.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class ReturnModel {
    public String page;
    public Integer id;
    public String label;
    public List<ToolParamModel> parameters = new ArrayList<>();
    public GAUResponse gau;
    public List<IToolViewController> toolControllers = new ArrayList<>();

}
