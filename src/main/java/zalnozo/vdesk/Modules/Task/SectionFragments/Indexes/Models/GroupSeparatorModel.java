/*
 * Group item that only marks a break between groups: it reports no children and returns null for
 * any position, so nothing under it can expand.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

public class GroupSeparatorModel extends GroupModelParentClass {

    public GroupSeparatorModel(int id, String type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public int getChildrenCount() {
        return 0;
    }

    @Override
    public ChildModelParentClass getChildAt(int i) {
        return null;
    }
}
