/*
 * Holds five label/value pairs about a document. The id pair holds an Integer and the other four
 * hold Strings.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

public class DocumentInfoModel {
    public LabelValuePair<Integer> id;
    public LabelValuePair<String> inputDate;
    public LabelValuePair<String> documentTypeName;
    public LabelValuePair<String> description;
    public LabelValuePair<String> source;
}
