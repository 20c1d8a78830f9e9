/*
 * Base for group items, each exposing an id, a type and an indexed list of child items.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

public abstract class GroupModelParentClass {

    public int id;
    public String type;

    public abstract int getChildrenCount();

    public abstract ChildModelParentClass getChildAt(int i);

    public int getId() {
        return id;
    }

}
