/*
 * Exposes an icon taken from the first list entry and a text taken from the second entry.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel;

import java.util.List;

public class ActivityTypeNameModel {
    protected List<SubModel> subModels;

    public String getIcon() {
        // A null list makes both getters throw, and so does a list with fewer than two entries.
        return subModels.get(0).icon;
    }

    public String getText() {
        return subModels.get(1).text;
    }

    protected class SubModel {
        String icon;
        String text;
    }
}
