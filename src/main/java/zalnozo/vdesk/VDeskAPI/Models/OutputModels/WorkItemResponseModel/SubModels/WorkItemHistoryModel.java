/*
 * Holds the data for one work item history entry. Gson maps link from the JSON property href, and
 * @Parcel lets WorkItemHistoryModel$$Parcelable carry it.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

@Parcel
public class WorkItemHistoryModel {
    public String closeDate;
    public String closeUserName;
    @SerializedName("href")
    public GAUResponse link;
    public int id;
    public String label;
    public String inputDate;
}
