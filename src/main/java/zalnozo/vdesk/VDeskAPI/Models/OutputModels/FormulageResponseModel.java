/*
 * Response that carries only a mobile-ready flag together with GAU and page-message objects.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class FormulageResponseModel {
    public boolean mobileReady;
    public GAUResponse GAU;
    public PageMessageResponse pageMessage;
}
