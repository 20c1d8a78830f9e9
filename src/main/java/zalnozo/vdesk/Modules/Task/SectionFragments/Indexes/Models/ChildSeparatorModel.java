/*
 * Child item that carries only an id and a type, placed between recordset rows.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

public class ChildSeparatorModel extends ChildModelParentClass {

    public ChildSeparatorModel(int id, String type) {
        this.id = id;
        this.type = type;
    }

}
