/*
 * Common base for recordset child items, where subclasses set the id and the type string that
 * tells the kinds apart.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

public abstract class ChildModelParentClass {

    protected String type;
    protected int id;


    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
