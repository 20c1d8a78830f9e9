/*
 * Holds the data for a work item tool entry, with a page, icon name, page message and parameter
 * map; it has no behaviour of its own.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class SubWorkItemToolModel {

    public String name;
    public String page;
    public String iconName;
    public Boolean mobileReady;
    public PageMessageResponse pageMessage;
    public Map<String, Object> params;
    public Boolean isUpdate;



}
