/*
 * Builds one permission group from its JSON map, taking the label from label and one item per
 * entry of values, each built from its Id and Name strings.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formpermissiondisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionGroupModel {

    private static final String labelTag = "label";
    private static final String valuesTag = "values";

    private String jsonTag;
    public String label;
    public List<PermissionItemModel> items;

    public PermissionGroupModel(String jsonTag, Map<String, Object> details) {
        this.jsonTag = jsonTag;
        deserializeModel(details);
    }

    private void deserializeModel(Map<String, Object> details) {
        label = (String) details.get(labelTag);
        List<Map<String, String>> itemsValuesMap = (List<Map<String, String>>) details.get(valuesTag);
        generateItemsList(itemsValuesMap);
    }

    private void generateItemsList(List<Map<String, String>> itemsValuesMap) {
        // values must be present; a missing list makes size() throw, and an empty one gives a
        // group with no items.
        items = new ArrayList<PermissionItemModel>(itemsValuesMap.size());

        for(int i = 0; i < itemsValuesMap.size(); i++) {
            Map<String, String> details = itemsValuesMap.get(i);
            items.add(new PermissionItemModel(details.get("Id"), details.get("Name")));
        }
    }
}
