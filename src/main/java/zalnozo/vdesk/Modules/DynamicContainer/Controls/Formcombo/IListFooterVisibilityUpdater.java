/*
 * Callback through which a filterable list shows or hides its footer.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

public interface IListFooterVisibilityUpdater
{
    void updateFooterVisibility(boolean visibility);
}
