/*
 * Label/value pair of two Strings, which LabelValuePairWithLink extends.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

public class LabelValuePairString {
    public String label;
    public String value;
}
