package zalnozo.vdesk.Modules.Document.Images;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import zalnozo.vdesk.Common.IImageListener;

/**
 * Gives the image of one page of a document. A freshly downloaded image goes to listener, one read
 * from the device to storedImageListener; endRequest drops a page that is no longer shown.
 */
public interface IDocumentImagePartProvider {
    void getImage(int position, ImageSize size, IImageListener listener, IImageListener storedImageListener);

    /**
     * Cancels the pending request for the position; does nothing when none is pending.
     */
    void endRequest(int position);
}
