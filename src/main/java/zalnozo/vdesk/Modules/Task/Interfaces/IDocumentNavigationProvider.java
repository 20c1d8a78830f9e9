package zalnozo.vdesk.Modules.Task.Interfaces;

/**
 * Opens the document screen for an item position.
 */
public interface IDocumentNavigationProvider {
    void navigateToDocumentActivity(int position);

}
