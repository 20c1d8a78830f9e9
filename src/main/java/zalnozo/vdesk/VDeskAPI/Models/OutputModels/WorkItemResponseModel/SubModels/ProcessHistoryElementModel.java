/*
 * Holds the data for one process history entry; @Parcel lets
 * ProcessHistoryElementModel$$Parcelable write it to and read it from Android Parcels.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ProcessHistoryElementModel {
    public String closeDate;
    public int activityId;
    public List<WorkItemHistoryModel> workitems;
    public String typeName;
    public String inputDate;
}
