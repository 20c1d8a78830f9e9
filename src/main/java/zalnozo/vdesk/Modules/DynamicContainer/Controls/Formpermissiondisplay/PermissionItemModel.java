/*
 * Holds one permission entry's Id and Name, read from a group's values list.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formpermissiondisplay;

public class PermissionItemModel {
    public String Id;
    public String Name;

    public PermissionItemModel(String id, String name) {
        Id = id;
        Name = name;
    }
}
