/*
 * General response that extends ResponseError. It adds a result string, a message type, the GAU
 * page and GAU parameters as strings, a list of controls and a page-number control.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import java.util.ArrayList;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ResponseError;

public class ResponseObj extends ResponseError {
    public String result;
    public String messageType;
    public String GAUPage;
    public String GAUParams;
    public ArrayList<ControlObj> controls;
    public ControlObj pagenumber;
}
