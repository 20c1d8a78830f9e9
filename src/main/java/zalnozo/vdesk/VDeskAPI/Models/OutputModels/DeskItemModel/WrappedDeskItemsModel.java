/*
 * Wraps one response of desk items: the page count and the item list, alongside GAU and
 * page-message objects.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel;

import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

/* Main Wrapper Model*/
public class WrappedDeskItemsModel {

    public int totalPages;
    public GAUResponse GAU;
    public PageMessageResponse pageMessage;
    public List<DeskItemModel> values;

}
