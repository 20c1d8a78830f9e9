/*
 * Generic holder pairing a String label with a value of type T.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

public class LabelValuePair<T> {
    public String label;
    public T value;
}
