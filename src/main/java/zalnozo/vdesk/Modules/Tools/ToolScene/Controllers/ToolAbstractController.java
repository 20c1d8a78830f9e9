/*
 * Base for form controllers that keeps the parameter id and the required flag, and turns raw
 * default values from parsed JSON into lists of text.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers;

import java.util.ArrayList;
import java.util.List;

public abstract class ToolAbstractController implements IToolViewController {
    private String id;
    private boolean isRequired;

    public ToolAbstractController(String id, boolean isRequired){
        this.id = id;
        this.isRequired = isRequired;
    }

    protected String getId() {
        return id;
    }

    @Override
    public boolean isRequired() {
        return isRequired;
    }


    /**
     * A Double is cut to its whole part, so 4.0 and 4.7 both give "4"; Strings pass through and
     * other types use toString.
     */
    private String defaultValueToString(Object obj) {
        if (obj instanceof String)
            return (String) obj;
        else if (obj instanceof Double)
            return String.valueOf((int) (Double.valueOf(obj.toString()).doubleValue()));
        else if (obj instanceof Integer)
            return String.valueOf(Integer.valueOf(obj.toString()));
        return obj.toString();
    }

    /**
     * Returns null rather than an empty list when there is no default; a list such as [2.0, "a"]
     * becomes ["2", "a"], and a single value becomes a one-item list.
     */
    protected List<String> parseDefaultValue(Object defaultValue) {
        List<String> defaultValueText = new ArrayList<>();
        if (defaultValue == null) return null;
        if (defaultValue instanceof List<?>) {
            List<?> list = (List<?>) defaultValue;
            for (int i = 0; i < list.size(); i++) {
                defaultValueText.add(defaultValueToString(list.get(i)));
            }
        } else {
            defaultValueText.add(defaultValueToString(defaultValue));
        }
        return defaultValueText;
    }
}
