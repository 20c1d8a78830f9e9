/*
 * Holds nullable Boolean flags, strings and an int value. The @Parcel annotation ties it to
 * BoundUpWithModel$$Parcelable for parceling.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import org.parceler.Parcel;

@Parcel
public class BoundUpWithModel {
    public Boolean visible;
    public String documentDescription;
    public Boolean readonly;
    public Boolean allowEdit;
    public String name;
    public Boolean disabled;
    public String id;
    public String label;
    public int value;
    public Boolean required;
}
