/*
 * Holds a work item response: three boolean flags, an int id, and nested models and lists for
 * images, documents, history, indexes and related sections. Gson's @SerializedName annotation maps
 * one JSON key that differs from its field name.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.BoundUpWithModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.DocumentInfoModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.LabelValuePair;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.NameLabelPair;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ProcessHistoryElementModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemDocumentModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemIndexModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemSectionModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

/**
 * BEAN serialization has Parceler work through getter and setter pairs, and analyze restricts that
 * to this class. This class declares public fields only, and WorkItemResponseModel$$Parcelable
 * writes none of them.
 */
@Parcel(analyze = WorkItemResponseModel.class, value = Parcel.Serialization.BEAN)
public class WorkItemResponseModel {
    public boolean hasImage;
    public boolean enableTrans;
    public boolean enableCancelTrans;
    public int id;

    public List<WorkItemImageModel> images;
    public PageMessageResponse pageMessage;
    public GAUResponse GAU;
    public DocumentInfoModel documentInfo;
    /**
     * The JSON key is workitemTools with a lowercase i. Because the field name differs, Gson fills
     * this field only through the annotation.
     */
    @SerializedName("workitemTools")
    public List<SubWorkItemToolModel> workItemTools;
    public List<WorkItemDocumentModel> documents;
    public WorkItemSectionModel workItem;
    public LabelValuePair<String> activityNote;
    public List<ProcessHistoryElementModel> processHistory;
    public List<WorkItemIndexModel> indexes;
    public List<NameLabelPair> sectionOrder;
    public List<BoundUpWithModel> boundUpWith;
}
