/*
 * Reads a file hash from an API response. An error in the response becomes an exception carrying
 * the parsed error text; otherwise the first control named FILE_HASH supplies its VALUE attribute.
 */
package zalnozo.vdesk.Utils;

import zalnozo.vdesk.VDeskAPI.Errors.ErrorParser;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;

public class DocumentHashParser {

    private static final String hashTag="FILE_HASH";
    private static final String valueTag="VALUE";

    public String parse(ResponseObj responseObj) throws Exception {

        if (responseObj.error != null)
        {
            throw new Exception(ErrorParser.toString(responseObj.error));
        }

        for (ControlObj control : responseObj.controls)
        {
            if (control.name.equals(hashTag))
            {
                return control.dataAttributes.get(valueTag);
            }
        }

        // Returns null when no control carries that name; the VALUE lookup can also yield null.
        return null;
    }
}
