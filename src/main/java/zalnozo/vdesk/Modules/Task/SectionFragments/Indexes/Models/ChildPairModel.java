package zalnozo.vdesk.Modules.Task.SectionFragments.Indexes.Models;

/**
 * Child row holding one plain name and value pair of a record set.
 */
public class ChildPairModel extends ChildModelParentClass {

    public String name, value;

    /**
     * id and type are fields of ChildModelParentClass, filled here along with the pair.
     */
    public ChildPairModel(int id, String name, String value, String type) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.type = type;
    }

}
