/*
 * Describes a named, typed and labelled scene with a mobile-ready flag and GAU data. Its children
 * stay as loosely typed key-value maps in subModels.
 */
package zalnozo.vdesk.VDeskAPI.Models.OutputModels;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public class DynamicSceneModel {
    public GAUResponse GAU;
    public String label;
    public String type;
    public String name;
    public boolean mobileReady;
    public List<Map<String, Object>> subModels;
}
