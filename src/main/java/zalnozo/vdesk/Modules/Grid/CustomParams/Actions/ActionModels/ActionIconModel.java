/*
 * Holds an icon name and its label, read by the action models from their action maps.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels;

public class ActionIconModel
{
    public String iconName;
    public String iconLabel;

    public ActionIconModel(String iconName, String iconLabel)
    {
        this.iconName = iconName;
        this.iconLabel = iconLabel;
    }
}
