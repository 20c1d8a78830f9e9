/*
 * Lets callers add or remove a single token entry in an adapter's underlying data.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

public interface ITokenAdapterFilterDataModifiable {
    void removeFromDataSet(TokenViewModel  model);
    void addToDataSet(TokenViewModel model);
}
