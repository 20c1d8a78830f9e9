/*
 * Combo field with the parent's behavior unchanged; the constructor reassigns label, models and
 * multi to the values the parent constructor already stored.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import java.util.List;

import zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.ComboOptionGroupModel;

public class ToolComboSearchController extends ToolComboController {

    public ToolComboSearchController(String id, String label, boolean isRequired, Double multi, List<ComboOptionGroupModel> models, Object defaultValue) {
        super(id, label, isRequired, multi, models, defaultValue);
        this.label = label;
        this.models = models;
        this.multi = multi;
    }

}
