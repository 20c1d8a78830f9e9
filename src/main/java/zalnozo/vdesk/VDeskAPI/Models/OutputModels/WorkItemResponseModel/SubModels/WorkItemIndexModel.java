/*
 * Represents a work item index whose value is typed as Object. The direct constructors put either
 * a String or a nested List into it, and copy constructors and getters convert to and from
 * WorkItemIndexStringModel and WorkItemIndexMapModel.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import java.util.List;
import java.util.Map;

public class WorkItemIndexModel {
    /**
     * Label pro zobrazeni
     */
    public String label;
    /**
     * Technicky nazev indexu
     */
    public String name;
    /**
     * Typ indexu
     */
    public String type;
    /**
     * {@link java.lang.String}, {@link java.util.List}
     */
    public Object value;

    /**
     * Set only by the WorkItemIndexStringModel constructor, from its description; no constructor
     * shown sets label.
     */
    public String documentDescription;

    public WorkItemIndexModel(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public WorkItemIndexModel(String name, String type, List<Map<String, List<Object>>> value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public WorkItemIndexModel(WorkItemIndexStringModel org) {
        this.name = org.name;
        this.type = org.type;
        this.value = org.value;
        this.documentDescription = org.description;
    }

    /**
     * position is not carried over.
     */
    public WorkItemIndexModel(WorkItemIndexMapModel org) {
        this.name = org.name;
        this.type = org.type;
        this.value = org.value;
    }

    public WorkItemIndexStringModel getWorkItemIndexStringModel() {
        return new WorkItemIndexStringModel(this);
    }

    /**
     * Passes this object to the WorkItemIndexMapModel constructor, so value must be null or a
     * List.
     */
    public WorkItemIndexMapModel getWorkItemIndexMapModel() {
        return new WorkItemIndexMapModel(this);
    }

}
