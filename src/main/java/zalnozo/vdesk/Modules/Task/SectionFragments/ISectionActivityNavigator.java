/*
 * Lets list adapters ask their host to open a document by id.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments;

public interface ISectionActivityNavigator {
    void navigateToDocumentActivity(int documentId);
}
