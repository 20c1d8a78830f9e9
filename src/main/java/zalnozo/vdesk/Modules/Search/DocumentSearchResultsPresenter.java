package zalnozo.vdesk.Modules.Search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Common.ImageRemover;
import zalnozo.vdesk.Database.IFavouritesNewWrapper;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Search.Types.DocumentTypesFragment;
import zalnozo.vdesk.Utils.ImageUrlsUtils;
import zalnozo.vdesk.Utils.ImageUtils;
import zalnozo.vdesk.VDeskAPI.ApiManagment.ApiSettingsProvider;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObj;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ControlObjContainer;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.DocumentListExtendedRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.DocumentListRequest;

/**
 * Loads the search results page by page: a chosen document type goes through the extended search
 * list with the type id added, "all types" through the plain document list. Thumbnails are kept on
 * disk per document and image hash, and in memory while the screen lives.
 */
public class DocumentSearchResultsPresenter implements IDocumentSearchResultsPresenter {
    private static final int FIRST_PAGE = 1;
    private static final String documentTypeIdTag = "DocumentTypeId";

    private IDocumentSearchResultsView mainView;
    private Map<String, String> searchParams;
    private IImagesWrapper imagesWrapper;
    private IFavouritesNewWrapper favouritesWrapper;
    private String keyId;
    private int documentTypeId;
    private SpiceManager spiceManager;

    private int nextPage = FIRST_PAGE;
    private boolean loading = false;
    private boolean lastPageReached = false;
    private boolean viewReady = false;
    private boolean undelivered = false;
    private boolean clearOnDelivery = false;
    /**
     * Raised whenever earlier listeners must be ignored: their spice manager was stopped, or the
     * list was reset.
     */
    private int generation = 0;
    private List<SearchDocumentModel> pendingDocuments = new ArrayList<>();

    private LruCache<String, Bitmap> thumbnails = new LruCache<>(64);
    private Map<String, IImageListener> thumbnailListeners = new HashMap<>();

    public DocumentSearchResultsPresenter(IDocumentSearchResultsView mainView, Map<String, String> searchParams,
                                          IImagesWrapper imagesWrapper, IFavouritesNewWrapper favouritesWrapper,
                                          String keyId, int documentTypeId) {
        this.mainView = mainView;
        this.searchParams = searchParams != null ? searchParams : new HashMap<String, String>();
        this.imagesWrapper = imagesWrapper;
        this.favouritesWrapper = favouritesWrapper;
        this.keyId = keyId;
        this.documentTypeId = documentTypeId;
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        // A stopped manager drops its listeners, so the unfinished page and thumbnails are asked
        // for again.
        generation++;
        loading = false;
        thumbnailListeners.clear();
    }

    @Override
    public void getNewDocuments() {
        if (!loading && !lastPageReached && spiceManager != null) {
            requestPage();
        }
    }

    @Override
    public void resetDocuments() {
        generation++;
        nextPage = FIRST_PAGE;
        lastPageReached = false;
        clearOnDelivery = true;
        requestPage();
    }

    @Override
    public void requestData() {
        viewReady = true;
        deliverDocuments();
    }

    private void requestPage() {
        loading = true;
        final int requestGeneration = generation;
        RequestListener<DocumentList> listener = new RequestListener<DocumentList>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                if (requestGeneration == generation) {
                    loading = false;
                    mainView.hideProgressBar();
                    mainView.hideProgressOnSwipe();
                    mainView.showUnexpectedErrorMessage(ExceptionExtractor.extractMessage(spiceException));
                }
            }

            @Override
            public void onRequestSuccess(DocumentList documents) {
                if (requestGeneration == generation) {
                    loading = false;
                    nextPage++;
                    lastPageReached = documents.size() < Commons.numberOfDocumentsOnPage;
                    for (SearchDocumentModel document : documents) {
                        document.favourite = favouritesWrapper.isDocumentFavourite(document.id, keyId);
                    }
                    if (clearOnDelivery) {
                        pendingDocuments.clear();
                    }
                    pendingDocuments.addAll(documents);
                    undelivered = true;
                    deliverDocuments();
                }
            }
        };

        if (documentTypeId != DocumentTypesFragment.noId) {
            Map<String, String> params = new HashMap<>(searchParams);
            params.put(documentTypeIdTag, Integer.toString(documentTypeId));
            spiceManager.execute(new DocumentListExtendedRequest<>(nextPage, params,
                    Commons.numberOfDocumentsOnPage, new DocumentListParser()), listener);
        } else {
            spiceManager.execute(new DocumentListRequest<>(nextPage, searchParams,
                    Commons.numberOfDocumentsOnPage, new DocumentListParser()), listener);
        }
    }

    private void deliverDocuments() {
        if (!viewReady || !undelivered) {
            return;
        }
        if (clearOnDelivery) {
            mainView.removeDocuments();
            mainView.resetDocumentsAnimation();
            clearOnDelivery = false;
        }
        mainView.hideProgressBar();
        mainView.hideProgressOnSwipe();
        mainView.enableRefreshOnSwipe();
        mainView.addNewItems(new ArrayList<>(pendingDocuments));
        pendingDocuments.clear();
        undelivered = false;
    }

    @Override
    public Bitmap getImageFromCache(String documentId) {
        return thumbnails.get(documentId);
    }

    /**
     * One request runs per document; a later call only replaces the listener that gets the bitmap.
     */
    @Override
    public void getImage(final String documentId, String imageHash, int position, IImageListener listener) {
        boolean requested = thumbnailListeners.containsKey(documentId);
        thumbnailListeners.put(documentId, listener);
        if (requested || spiceManager == null) {
            return;
        }

        spiceManager.execute(new ThumbnailRequest(documentId, imageHash, imagesWrapper), new RequestListener<Bitmap>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                thumbnailListeners.remove(documentId);
                Log.e(Commons.Tag, "DocumentSearchResultsPresenter:thumbnail: " + spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                IImageListener imageListener = thumbnailListeners.remove(documentId);
                if (bitmap != null) {
                    thumbnails.put(documentId, bitmap);
                    if (imageListener != null) {
                        imageListener.resultBitmap(bitmap);
                    }
                }
            }
        });
    }

    public static class DocumentList extends ArrayList<SearchDocumentModel> {
    }

    /**
     * Each document comes as the controls sharing one path: DocumentId, InputDate, Description and
     * ImageHash. Groups without a DocumentId are skipped.
     */
    static class DocumentListParser implements IServerResponseParser<ResponseObj, DocumentList> {
        private static final String idTag = "DocumentId";
        private static final String dateTag = "InputDate";
        private static final String descriptionTag = "Description";
        private static final String imageHashTag = "ImageHash";

        @Override
        public DocumentList parse(ResponseObj response) {
            DocumentList documents = new DocumentList();
            if (response.controls == null) {
                return documents;
            }
            for (ControlObjContainer container : ControlObjContainer.parsePlain(response.controls)) {
                SearchDocumentModel document = new SearchDocumentModel();
                document.date = "";
                document.description = "";
                document.imageHash = "";
                for (ControlObj control : container.controls) {
                    String value = control.value != null ? control.value : "";
                    if (idTag.equals(control.name)) {
                        document.id = value;
                    } else if (dateTag.equals(control.name)) {
                        document.date = value;
                    } else if (descriptionTag.equals(control.name)) {
                        document.description = value;
                    } else if (imageHashTag.equals(control.name)) {
                        document.imageHash = value;
                    }
                }
                if (document.id != null && document.id.length() > 0) {
                    documents.add(document);
                }
            }
            return documents;
        }

        @Override
        public Class<DocumentList> getParsedClass() {
            return DocumentList.class;
        }
    }

    /**
     * Reads the stored thumbnail while the document's image hash is unchanged; otherwise drops the
     * document's stored images and downloads the thumbnail page.
     */
    static class ThumbnailRequest extends SpiceRequest<Bitmap> {
        private String documentId;
        private String imageHash;
        private IImagesWrapper imagesWrapper;

        ThumbnailRequest(String documentId, String imageHash, IImagesWrapper imagesWrapper) {
            super(Bitmap.class);
            this.documentId = documentId;
            this.imageHash = imageHash;
            this.imagesWrapper = imagesWrapper;
        }

        @Override
        public Bitmap loadDataFromNetwork() throws Exception {
            String directory = Commons.applicationPath + Commons.thumbnails;
            if (!imagesWrapper.documentHashAlreadyInDataBase(documentId, imageHash)) {
                if (imagesWrapper.documentHasHashInDataBase(documentId)) {
                    ImageRemover.removeAllImagesConnectedWithDocumentId(imagesWrapper, documentId);
                }
                imagesWrapper.addHash(documentId, imageHash);
            }

            if (imagesWrapper.documentThumbnailAlreadyInDataBase(documentId)) {
                Bitmap stored = BitmapFactory.decodeFile(directory + documentId);
                if (stored != null) {
                    return stored;
                }
            }

            String url = Uri.parse(ApiSettingsProvider.getInstance().getServerAddress()).buildUpon()
                    .appendPath("index.php")
                    .appendQueryParameter("page", Commons.thumbnailsMask)
                    .appendQueryParameter("DocumentId", documentId)
                    .build().toString();
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ImageUrlsUtils.addSID(url, SidProvider.getInstance().getSID()));
            if (bitmap != null && ImageUtils.saveBitmap(bitmap, directory, documentId)) {
                imagesWrapper.addDocumentThumbnail(documentId);
            }
            return bitmap;
        }
    }
}
