/*
 * Groups the eleven labeled values of one work-item section, each a LabelValuePairWithLink with an
 * optional link. Gson fills it from JSON, and WorkItemSectionModel$$Parcelable parcels it.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class WorkItemSectionModel {
    public LabelValuePairWithLink onDesk;
    public LabelValuePairWithLink workItemScheduleDate;
    public LabelValuePairWithLink activityInputDate;
    public LabelValuePairWithLink activityTypeDescription;
    public LabelValuePairWithLink processTypeName;
    public LabelValuePairWithLink processDueDate;
    public LabelValuePairWithLink activityTypeName;
    public LabelValuePairWithLink responsible;
    public LabelValuePairWithLink activityInputLogin;
    /**
     * Only this field names its JSON key explicitly, as ProcessNote.
     */
    @SerializedName("ProcessNote")
    public LabelValuePairWithLink processNote;
    public LabelValuePairWithLink activityDueDate;
}
