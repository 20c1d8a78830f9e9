/*
 * Operations the document types fragment uses on its presenter: fetch types, take a SpiceManager,
 * build the list adapter, add loaded items and signal readiness.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.app.Activity;

import com.octo.android.robospice.SpiceManager;

import java.util.Collection;

public interface IDocumentTypesPresenter {
    void getDocumentTypes();
    void setSpiceManager(SpiceManager spiceManager);
    DocumentAdapter getAdapter(Activity activity);
    void addItemsToAdapter(Collection modelCollection);
    void requestData();
}
