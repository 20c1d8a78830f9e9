/*
 * View contract the document presenter drives: target image size, initial and refreshed data,
 * swipe-refresh and progress control, and error messages.
 */
package zalnozo.vdesk.Modules.Document;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public interface IDocumentView {
    ImageSize getTargetImageSize();
    void setupData(DocumentModel result);
    void refreshData(DocumentModel result);
    void enableSwipeRefresh();
    void hideSwipeRefresh();
    void hideProgressBar();
    void showUnexpectedError(String s);
}
