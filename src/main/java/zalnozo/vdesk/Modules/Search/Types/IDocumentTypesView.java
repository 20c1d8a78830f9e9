/*
 * Calls a presenter makes on its view to show loaded types or errors.
 */
package zalnozo.vdesk.Modules.Search.Types;

import java.util.Collection;

public interface IDocumentTypesView {
    void setupTypes(Collection models);
    void showUnexpectedErrorMessage(String errorMessage);
    void hideProgressBar();
}
