/*
 * Converts between a plain error message and a map holding it under the key "message".
 */
package zalnozo.vdesk.VDeskAPI.Errors;

import java.util.LinkedHashMap;

public class ErrorParser {
    private static String messageTag;
    static {
        messageTag = "message";
    }


    /**
     * Returns null for a null map, a missing key or an empty message. For example,
     * toString(parse("")) gives null, while toString(parse("x")) gives "x".
     */
    public static String toString(LinkedHashMap<String, String> errorMap) {
        if(errorMap != null) {
            String errorMsg = errorMap.get(messageTag);
            if(errorMsg != null && errorMsg.length() > 0) return errorMsg;
        }

        return null;
    }

    public static LinkedHashMap<String, String> parse(String errorMsg) {
        LinkedHashMap<String, String> errors = new LinkedHashMap<>();
        errors.put(messageTag, errorMsg);
        return errors;
    }

}
