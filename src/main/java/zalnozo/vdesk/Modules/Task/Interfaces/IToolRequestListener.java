/*
 * Click callback that receives the SubWorkItemToolModel of the requested tool.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public interface IToolRequestListener {
    void onClick(SubWorkItemToolModel model);
}
