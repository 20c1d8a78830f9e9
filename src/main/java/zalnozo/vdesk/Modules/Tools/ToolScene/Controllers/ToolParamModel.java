/*
 * Simple pair of a parameter id and its value of any type, kept in public fields.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

public class ToolParamModel {
    public String id;
    public Object value;

    public ToolParamModel() {
    }

    public ToolParamModel(String id, Object value) {
        this.id = id;
        this.value = value;
    }
}
