/*
 * Holds one labelled group of combo options, each a Gson-parsed map, and reads an option's label
 * and value from such a map.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class ComboOptionGroupModel {
    private static final String labelTag = "label";
    private static final String valueTag = "value";

    public List<LinkedTreeMap<String, String>> values;
    public String label;

    public ComboOptionGroupModel(String label, List<LinkedTreeMap<String, String>> values) {
        this.label = label;
        this.values = values;
    }

    public static String getLabelElement(LinkedTreeMap<String, String> map) {
        return map.get(labelTag);
    }

    /**
     * Gson yields numbers as Double, so 3.0 comes back as "3" while 3.5 stays "3.5"; Integer
     * values are printed as they are, and anything else is cast to String.
     */
    public static String getValueElement(LinkedTreeMap<String, String> map) {
        Object obj = map.get(valueTag);
        if (obj instanceof Double) {
            Double doubleValue = (Double) obj;
            int intValue = doubleValue.intValue();
            if (doubleValue - intValue > 0.0)
                return Double.toString(doubleValue);
            return Integer.toString(intValue);
        } else if (obj instanceof Integer)
            return Integer.toString((int) obj);
        return (String) obj;
    }
}
