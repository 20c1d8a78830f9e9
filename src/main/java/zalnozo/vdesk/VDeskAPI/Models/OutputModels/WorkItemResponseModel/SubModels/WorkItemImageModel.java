/*
 * Holds the data for a work item image; Gson fills documentId from the JSON property named
 * DocumentId.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkItemImageModel {

    @SerializedName("DocumentId")
    public int documentId;
    public int pages;
    public String groupName;
    public String imageHash;
    public String label;
    public List<ImagePartModel> parts;

}
