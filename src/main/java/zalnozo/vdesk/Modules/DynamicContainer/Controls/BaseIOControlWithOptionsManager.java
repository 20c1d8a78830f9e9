/*
 * Extends the input/output control with a flat list of options parsed from the model's "options"
 * key at construction. Each option group is a map whose "values" list holds items with "value" and
 * "label". Items from all groups are appended in order into optionItems, and each value is turned
 * into a string key that subclasses match against.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseIOControlWithOptionsManager extends InputOutputControlManager {
    private static final String optionsTag = "options";
    public static final int EMPTY_VALUE_CODE = Integer.MIN_VALUE;        // Usually for when options in controller shows [ { "value" : "" } ]
    public static final int USER_CUSTOM_VALUE = Integer.MIN_VALUE + 1;

    protected List<OptionsItem> optionItems;

    public BaseIOControlWithOptionsManager(Context context, String type, Map<String, Object> formController) {
        super(context, type, formController);
        // formController must be non-null here: unlike the base constructor, generateOptionsList
        // dereferences it without a check.
        generateOptionsList(formController);
    }

    private void generateOptionsList(Map<String, Object> formController) {
        optionItems = new ArrayList<>();
        List<Map<String, Object>> optionGroups = (List<Map<String, Object>>) formController.get(optionsTag);
        if (optionGroups == null) return;
        for (int i = 0; i < optionGroups.size(); i++) {
            List<Map<String, Object>> optionValues = (List<Map<String, Object>>) optionGroups.get(i).get("values");
            if (optionValues != null) {
                for (int i1 = 0; i1 < optionValues.size(); i1++) {
                    Map<String, Object> optionItemModel = optionValues.get(i1);
                    String optionKey;
                    Object valueBeforeCast = optionItemModel.get("value");
                    if (valueBeforeCast instanceof Double) {
                        // Numeric values arriving as Double are truncated to an int key, so 3.0
                        // becomes "3" and 2.7 becomes "2".
                        optionKey = String.valueOf((int) ((double) ((Double) valueBeforeCast)));
                    } else if (valueBeforeCast instanceof String && ((String) valueBeforeCast).isEmpty()) {
                        // An empty-string value becomes String.valueOf(EMPTY_VALUE_CODE), that is
                        // "-2147483648".
                        optionKey = String.valueOf(EMPTY_VALUE_CODE);
                    } else {
                        // Any other value, including a non-empty string, is kept through
                        // String.valueOf; a missing value gives the key "null".
                        optionKey = String.valueOf(valueBeforeCast);
                    }
                    String optionValue = (String) optionItemModel.get("label");
                    optionItems.add(new OptionsItem(optionKey, optionValue));
                }
            }
        }
    }

}
