/*
 * Describes a tool response with a type, name, label, numeric id, page message and GAU data. Its
 * children stay as Gson LinkedTreeMap entries instead of typed objects. Three nested classes give
 * typed shapes for a tool form, a hidden form field and a tool result.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class ToolResponseModel {

    public String type;
    public String name;
    public String label;
    /**
     * Boxed Integer, so it can hold null, unlike a primitive int.
     */
    public Integer id;
    public PageMessageResponse pageMessage;
    public GAUResponse GAU;
    public ArrayList<LinkedTreeMap<Object, Object>> subModels;

    /**
     * Static nested class, so it can be created without an enclosing ToolResponseModel. Its id is
     * a string, unlike the outer Integer id.
     */
    public static class ToolFormModel {
        public String type;
        public String name;
        public String id;
        public Boolean isUpdate;
        public String page;
        public ArrayList<LinkedTreeMap<Object, Object>> subModels;

    }

    /**
     * Inner class, so each instance needs an enclosing ToolResponseModel. The required, visible,
     * disabled and readonly flags are strings, not booleans.
     */
    public class FormHiddenModel {
        public String id;
        public String name;
        public String label;
        public String value;
        public String required;
        public String visible;
        public String disabled;
        public String readonly;
    }

    public class ToolResponse {
        public String label;
        public String page;
        /**
         * Gson map of string parameters, kept in its insertion order.
         */
        public LinkedTreeMap<String, String> params;
    }
}
