/*
 * ResponseError extended with only a result string and a message.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ResponseError;

public class SimpleResult extends ResponseError {
    public String result;
    public String message;
}
