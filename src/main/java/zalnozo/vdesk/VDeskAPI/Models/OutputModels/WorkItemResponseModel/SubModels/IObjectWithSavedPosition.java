/*
 * Lets an implementing object report an int position through one getter.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

public interface IObjectWithSavedPosition {
    public int getPosition();
}
