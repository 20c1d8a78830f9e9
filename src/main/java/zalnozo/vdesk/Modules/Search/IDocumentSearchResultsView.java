/*
 * Declares the callbacks a search results screen exposes so its presenter can add documents, reset
 * the list and report progress or errors.
 */
package zalnozo.vdesk.Modules.Search;

import java.util.List;

public interface IDocumentSearchResultsView {
    void addNewItems(List<SearchDocumentModel> documents);

    void hideProgressBar();

    void enableRefreshOnSwipe();

    void removeDocuments();

    void resetDocumentsAnimation();

    void hideProgressOnSwipe();

    void showUnexpectedErrorMessage(String error);
}
