/*
 * Holds the data for a document linked to a work item; Gson fills link from the JSON property
 * named href.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import com.google.gson.annotations.SerializedName;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class WorkItemDocumentModel {

    public int id;
    @SerializedName("href")
    public GAUResponse link;
    public String description;
    public String typeName;
    public Boolean current;
}
