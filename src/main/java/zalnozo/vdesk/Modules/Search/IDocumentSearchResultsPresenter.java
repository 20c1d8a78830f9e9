package zalnozo.vdesk.Modules.Search;

import android.graphics.Bitmap;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.Common.IImageListener;

public interface IDocumentSearchResultsPresenter {
    void setSpiceManager(SpiceManager spiceManager);

    /**
     * Requests the next page unless one is loading or the last page has arrived.
     */
    void getNewDocuments();

    /**
     * Signals the view is ready; pages that arrived before are passed on now.
     */
    void requestData();

    /**
     * Loads the first page again; the shown documents are replaced when it arrives.
     */
    void resetDocuments();

    /**
     * Returns the thumbnail already loaded for the document, or null.
     */
    Bitmap getImageFromCache(String documentId);

    /**
     * Loads the document's thumbnail by its image hash and hands it to the listener. The hash is
     * empty for documents without an image.
     */
    void getImage(String documentId, String imageHash, int position, IImageListener listener);
}
