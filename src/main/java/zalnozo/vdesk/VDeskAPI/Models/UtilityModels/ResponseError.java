/*
 * Holds an error payload as an insertion-ordered map from string keys to string values.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

import java.util.LinkedHashMap;

public class ResponseError {
    public LinkedHashMap<String,String> error;
}
