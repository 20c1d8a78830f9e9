/*
 * Holds one form-document child of a recordset row: its name, value and description, plus the id
 * and type kept by the base class.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

public class ChildFormdocumentModel extends ChildModelParentClass {

    public String value, name, description;

    public ChildFormdocumentModel(int id, String name, String value, String description, String type) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.description = description;
        this.type = type;
    }

}
