/*
 * Plain holder pairing an int number with a URL string.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

public class ImagePartModel {
    public int number;
    public String url;
}
