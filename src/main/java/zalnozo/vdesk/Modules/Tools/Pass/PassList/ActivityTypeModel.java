package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import java.util.ArrayList;

/**
 * Wraps {@link ActivityTypeItem}
 */
public class ActivityTypeModel extends ArrayList<ActivityTypeItem> {
}
