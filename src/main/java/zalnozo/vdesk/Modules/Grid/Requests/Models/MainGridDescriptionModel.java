/*
 * Top-level grid description that holds sub-grids, tools, a page message and a GAU response. The
 * constructor builds one around a single sub-grid and takes that sub-grid's label as its own.
 */
package zalnozo.vdesk.Modules.Grid.Requests.Models;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class MainGridDescriptionModel {
    public String label;
    public String type;
    public PageMessageResponse pageMessage;
    /**
     * Starts as an empty list sized for one entry, so the constructor can add to it directly.
     */
    public List<GridSubModel> subModels = new ArrayList<>(1);
    public List<GridToolModel> tools;
    public int id;
    public GAUResponse GAU;
    public boolean multisort;

    public MainGridDescriptionModel(GridSubModel gridSubModel) {
        this.subModels.add(gridSubModel);
        this.label = gridSubModel.label;
    }
}
