package zalnozo.vdesk.Modules.Document.Images;

import android.graphics.Bitmap;

/**
 * A loaded document image; cached tells that it was read from the device rather than downloaded.
 * The bitmap is null when the document has no image or loading failed.
 */
public class DocumentImageModel {
    public Bitmap bitmap;
    public boolean cached;

    public DocumentImageModel(Bitmap bitmap, boolean cached) {
        // cached picks the listener: true goes to the stored-image listener, false to the download
        // listener.
        this.bitmap = bitmap;
        this.cached = cached;
    }
}
