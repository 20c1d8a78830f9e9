/*
 * Supplies gallery pages with document images through a single DocumentImageProvider. The first
 * onStarted builds that provider with the SpiceManager it receives and memory-cached RGB_565
 * display options, then asks the view to set up the gallery. Later calls only store the new
 * manager. getImage and endRequest pass straight through, so they need onStarted to have run
 * first.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Document.Images.DocumentImageProvider;
import zalnozo.vdesk.Modules.Document.Images.IDocumentImagePartProvider;

public class DocumentGalleryPresenter implements IDocumentGalleryPresenter {
    private SpiceManager spiceManager;
    private IDocumentGalleryView galleryView;
    private int documentId;
    /**
     * Guards the one-time setup, so restarts neither rebuild the provider nor reset the gallery.
     */
    private boolean started=false;
    private IImagesWrapper imagesWrapper;
    private ImageLoader imageLoader;
    private IDocumentImagePartProvider documentImageProvider;

    public DocumentGalleryPresenter(IDocumentGalleryView galleryView, int documentId, IImagesWrapper imagesWrapper, ImageLoader imageLoader) {
        this.galleryView = galleryView;
        this.documentId = documentId;
        this.imagesWrapper = imagesWrapper;
        this.imageLoader = imageLoader;
    }

    @Override public void onStarted(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        if(!started) {
            // The provider keeps the SpiceManager from this first start.
            DocumentImageProvider documentImageProvider = new DocumentImageProvider(documentId, spiceManager, imagesWrapper, imageLoader);
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.NONE_SAFE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
            // Same options as the activity's ImageLoader defaults: NONE_SAFE scale type, 2 bytes
            // per pixel, and in-memory caching.
            documentImageProvider.setDefaultOptions(defaultOptions);
            this.documentImageProvider = documentImageProvider;
            galleryView.setupGallery();
            started=true;
        }
    }

    @Override
    public void getImage(int position, ImageSize screenTargetImageSize, IImageListener listener, IImageListener bitmapListener) {
        // documentImageProvider stays null until onStarted.
        documentImageProvider.getImage(position, screenTargetImageSize, listener, bitmapListener);
    }

    @Override
    public void endRequest(int position) {
        documentImageProvider.endRequest(position);
    }
}
