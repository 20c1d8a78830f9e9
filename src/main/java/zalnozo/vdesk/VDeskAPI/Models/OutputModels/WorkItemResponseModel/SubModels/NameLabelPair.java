/*
 * Plain holder pairing a String name with a String label.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

public class NameLabelPair {
    public String name;
    public String label;
}
