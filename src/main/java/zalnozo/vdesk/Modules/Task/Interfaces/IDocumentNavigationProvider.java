package zalnozo.vdesk.Modules.Task.Interfaces;

/**
 * Opens the document screen for a document id.
 */
public interface IDocumentNavigationProvider {
    void navigateToDocumentActivity(int documentId);

}
