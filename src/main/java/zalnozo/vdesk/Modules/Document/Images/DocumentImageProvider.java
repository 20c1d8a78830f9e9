/*
 * Each getImage call creates a PageImageRequest, records it by page position and runs it on the
 * SpiceManager; a new call or endRequest for the same position cancels the recorded one. The
 * request reads the images wrapper's record for the page. A page marked on disk whose file still
 * exists is decoded from that file; any other page with a stored URL is downloaded through the
 * image loader, saved under the document's directory and marked on disk. On success the cached
 * flag picks storedImageListener or listener; a null bitmap or a failure only clears the record.
 */
package zalnozo.vdesk.Modules.Document.Images;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Database.DocumentPositionModel;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Utils.DiskUriProvider;
import zalnozo.vdesk.Utils.ImageUtils;

/**
 * Loads the pages of one document by position: a page already saved on the device is read from
 * there, any other is downloaded from the URL stored for it and saved for next time.
 */
public class DocumentImageProvider implements IDocumentImagePartProvider {
    private int documentId;
    private SpiceManager spiceManager;
    private IImagesWrapper imagesWrapper;
    private ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    private ImageSize networkImageSize;
    /**
     * Running requests by page position; each entry is removed on success, on failure or by
     * endRequest.
     */
    private SparseArray<SpiceRequest<DocumentImageModel>> requests = new SparseArray<>();

    public DocumentImageProvider(int documentId, SpiceManager spiceManager, IImagesWrapper imagesWrapper, ImageLoader imageLoader) {
        this.documentId = documentId;
        this.spiceManager = spiceManager;
        this.imagesWrapper = imagesWrapper;
        this.imageLoader = imageLoader;
    }

    public void setDefaultOptions(DisplayImageOptions defaultOptions) {
        this.defaultOptions = defaultOptions;
    }

    /**
     * Downloaded images are decoded at this size instead of the size each request asks for.
     */
    public void setOnImageFromNetworkScaling(int width, int height) {
        this.networkImageSize = new ImageSize(width, height);
    }

    public void updateImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void getImage(final int position, ImageSize size, final IImageListener listener, final IImageListener storedImageListener) {
        // The older request for this position is cancelled first, so at most one request per
        // position is recorded.
        endRequest(position);
        SpiceRequest<DocumentImageModel> request = new PageImageRequest(position, size);
        requests.put(position, request);
        spiceManager.execute(request, new RequestListener<DocumentImageModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                requests.remove(position);
            }

            @Override
            public void onRequestSuccess(DocumentImageModel model) {
                requests.remove(position);
                // Pages with no stored URL, or whose load failed, call neither listener.
                if (model.bitmap == null)
                    return;
                // cached is true only for a bitmap decoded from the device file.
                if (model.cached)
                    storedImageListener.resultBitmap(model.bitmap);
                else
                    listener.resultBitmap(model.bitmap);
            }
        });
    }

    @Override
    public void endRequest(int position) {
        SpiceRequest<DocumentImageModel> request = requests.get(position);
        if (request != null) {
            spiceManager.cancel(request);
            requests.remove(position);
        }
    }

    private Bitmap loadImage(String uri, ImageSize size) {
        return defaultOptions != null ? imageLoader.loadImageSync(uri, size, defaultOptions) : imageLoader.loadImageSync(uri, size);
    }

    /**
     * Loads one page; the bitmap is null when no URL is stored for the page or loading failed.
     */
    private class PageImageRequest extends SpiceRequest<DocumentImageModel> {
        private final String position;
        private final ImageSize size;

        PageImageRequest(int position, ImageSize size) {
            super(DocumentImageModel.class);
            // Kept as text because the disk path and the wrapper lookups all take the position as
            // a string.
            this.position = Integer.toString(position);
            this.size = size;
        }

        @Override
        public DocumentImageModel loadDataFromNetwork() throws Exception {
            String document = Integer.toString(documentId);
            String path = DiskUriProvider.getDocumentImageUri(document, position);
            DocumentPositionModel positionModel = imagesWrapper.getDocumentPositionInformations(document, position);

            // The on-disk flag is trusted only while the file exists; if the file was deleted, the
            // page is downloaded again from its URL.
            if (positionModel != null && positionModel.onDisk && new File(path).exists()) {
                return new DocumentImageModel(loadImage("file:///" + path, size), true);
            }
            if (positionModel == null || positionModel.url == null) {
                return new DocumentImageModel(null, false);
            }

            // A size set by setOnImageFromNetworkScaling replaces the requested one, so the saved
            // file has that size whichever view asked first.
            Bitmap bitmap = loadImage(positionModel.url, networkImageSize != null ? networkImageSize : size);
            // Nothing is saved for a null bitmap or a cancelled request, and the page is marked on
            // disk only when saveBitmap succeeds, so a failed write means a fresh download next
            // time.
            if (bitmap != null && !isCancelled()
                    && ImageUtils.saveBitmap(bitmap, DiskUriProvider.getDocumentImageDirectoryUri(document), position)) {
                imagesWrapper.setImagePositionOnDisk(document, position);
            }
            return new DocumentImageModel(bitmap, false);
        }
    }
}
