/*
 * Holds one control's fields, including the path string that ControlObjContainer uses to group
 * controls and nest them by slash count.
 */
package zalnozo.vdesk.VDeskAPI.Models.UtilityModels;

import com.google.gson.internal.LinkedTreeMap;

public class ControlObj {
    public String id;
    public String path;
    public String type;
    public String value;
    public String name;
    public String label;
    public String title;
    public String description;
    public Object visible;
    public LinkedTreeMap<String,String> dataAttributes;

}
