/*
 * Holds one work-item index entry as strings, built either field by field or from a
 * WorkItemIndexModel, and is parceled through WorkItemIndexStringModel$$Parcelable. Both
 * conversion constructors turn the untyped value into a String the same way. Neither sets
 * position, which stays 0 until setPosition is called or a parcel is read.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import org.parceler.Parcel;

@Parcel
public class WorkItemIndexStringModel implements IObjectWithSavedPosition {
    public String name;
    public String type;
    public String value;
    public String description;
    public int position;

    public WorkItemIndexStringModel() {}

    /**
     * A String value is kept as is, and null stays null. A Double such as 12.7 becomes "12" and
     * -3.9 becomes "-3", because intValue truncates toward zero. Any other type leaves value null.
     */
    public WorkItemIndexStringModel(String name, String type, Object value) {
        this.name = name;
        this.type = type;
        try {
            this.value = (String) value;
        }
        catch (ClassCastException e) {
            // Double values are stored as their integer part
            if (value.getClass() == Double.class)
                this.value = String.valueOf(((Double) value).intValue());
        }
    }

    /**
     * Copies name and type, takes description from documentDescription, and converts value with
     * the same rule as the three-argument constructor.
     */
    public WorkItemIndexStringModel(WorkItemIndexModel workItemIndexModel) {
        this.name = workItemIndexModel.name;
        this.type = workItemIndexModel.type;
        this.description = workItemIndexModel.documentDescription;

        try {
            this.value = (String) workItemIndexModel.value;
        }
        catch (ClassCastException e) {
            // Double values are stored as their integer part
            if (workItemIndexModel.value.getClass() == Double.class)
                this.value = String.valueOf(((Double) workItemIndexModel.value).intValue());
        }
    }

    /**
     * Position is only set here or by reading a parcel; the constructors leave it at 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }
}
