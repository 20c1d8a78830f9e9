/*
 * Loads one document's data for the document screen and passes image requests on to a
 * DocumentImageProvider. onStarted must run first. Until a fetch has succeeded, it stores the
 * SpiceManager, builds the image provider, and then either reads a pending result from the
 * SpiceManager cache or starts a cached fetch. Both result listeners store the document's image
 * URLs in the images database when none are stored yet, update the view, and then clear the cache
 * key and all cached data. onRefresh fetches again without caching, and the two star methods add
 * or remove the document in the favourites store.
 */
package zalnozo.vdesk.Modules.Document;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Database.FavouritesDataBaseHelper;
import zalnozo.vdesk.Database.IFavouritesNewWrapper;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Document.Images.DocumentImageProvider;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.FetchDocumentDataRequest;

public class DocumentPresenter implements IDocumentPresenter {
    /**
     * Key under which getDocumentInformations caches a fetch result for one hour.
     */
    public static final String CACHE_KEY = "document";
    /**
     * Set by either success listener. Once it is true, onStarted skips building the provider and
     * fetching, so a restarted screen keeps the data it already shows.
     */
    boolean fetchingSucceceded = false;
    private IDocumentView mainView;
    private int documentId;
    private String keyId;
    private IImagesWrapper imagesWrapper;

    private SpiceManager spiceManager;
    private IFavouritesNewWrapper favouritesWrapper;


    private DocumentImageProvider documentImageProvider;
    /**
     * Non-null only from the start of a fetch until its result is handled, which tells onStarted
     * that a result may be waiting in the cache.
     */
    private String requestCacheKey;
    private ImageLoader imageLoader;
    private RequestListener<DocumentModel> documentDataRequestListener;
    private RequestListener<DocumentModel> refreshDocumentDataListener;


    /**
     * The listeners are built here so they exist before any fetch; the SpiceManager arrives later
     * through onStarted.
     */
    public DocumentPresenter(IDocumentView mainView, IImagesWrapper imagesWrapper, ImageLoader imageLoader, IFavouritesNewWrapper favWeapper, String keyId, int documentId) {
        this.mainView = mainView;
        this.documentId = documentId;
        this.keyId = keyId;
        this.imagesWrapper = imagesWrapper;
        this.favouritesWrapper = favWeapper;
        this.imageLoader = imageLoader;
        setupCallbacks();
    }

    @Override
    public void onStarted(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;

        if (!fetchingSucceceded) {
            setupDocumetImageProvider();


                // Example: the screen is stopped mid-fetch and started again, so requestCacheKey
                // is still set and the result is read from the cache instead of fetched again.
                if (spiceManager != null && requestCacheKey != null) {
                    spiceManager.getFromCache(DocumentModel.class, requestCacheKey,
                            DurationInMillis.ONE_HOUR, documentDataRequestListener);
                } else {
                    getDocumentInformations(spiceManager);
                }


        }
    }

    @Override public void onStarClick() {
        // Removes the favourite for the key id found for the current user and server; a WRONG_ID
        // lookup changes nothing.
        long id = favouritesWrapper.getInformationKeyId(Commons.userName, Commons.ServerAddress);
        if (id != FavouritesDataBaseHelper.WRONG_ID) {
            favouritesWrapper.removeDocumentFavourite(Long.toString(id), Integer.toString(documentId));
        }
    }

    @Override public void onOutlineStarClick() {
        long id = favouritesWrapper.getInformationKeyId(Commons.userName, Commons.ServerAddress);
        if (id != FavouritesDataBaseHelper.WRONG_ID) {
            // Same lookup as onStarClick, but adds the favourite; the add call takes the document
            // id first, while the remove call takes the key id first.
            favouritesWrapper.addFavouriteDocument(Integer.toString(documentId), Long.toString(id));
        }
    }



    @Override public void updateImageLoader(ImageLoader loader) {
        // Needs onStarted to have run, because the provider is only created there.
        documentImageProvider.updateImageLoader(loader);
    }

    @Override
    public void onRefresh() {
        // Not wrapped in CachedSpiceRequest, so the result goes straight to
        // refreshDocumentDataListener; needs the spiceManager stored by onStarted.
        spiceManager.execute(new FetchDocumentDataRequest(Integer.toString(documentId), new DocumentParser()), refreshDocumentDataListener);
    }

    private void setupDocumetImageProvider() {
        // A new provider is built on each start before the first successful fetch, using the
        // current SpiceManager.
        documentImageProvider = new DocumentImageProvider(documentId, spiceManager, imagesWrapper, imageLoader);

        ImageSize targetImageSize = mainView.getTargetImageSize();
        // Network images are scaled to the target size the view reports at this moment.
        documentImageProvider.setOnImageFromNetworkScaling(targetImageSize.getWidth(), targetImageSize.getHeight());
    }

    private void setupCallbacks() {
        documentDataRequestListener = new RequestListener<DocumentModel>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                mainView.hideProgressBar();
                mainView.enableSwipeRefresh();
                mainView.showUnexpectedError(ExceptionExtractor.extractMessage(e));
                // Clearing the key means the next start fetches from the network again.
                removeFromCache();
            }

            @Override
            public void onRequestSuccess(DocumentModel result) {
                // A null cache result leads to getDocumentInformations, which runs a fresh cached
                // fetch that reports back to this same listener.
                if (result == null) {
                    // Nothing cached yet: the request is still running, so wait for its result.
                    getDocumentInformations(spiceManager);
                    return;
                }
                fetchingSucceceded = true;
                tryToAddUrlsToDatabase(result);

                mainView.hideProgressBar();
                mainView.enableSwipeRefresh();
                mainView.setupData(result);
                removeFromCache();
            }
        };

        refreshDocumentDataListener = new RequestListener<DocumentModel>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                mainView.hideSwipeRefresh();
                mainView.showUnexpectedError(ExceptionExtractor.extractMessage(e));
                removeFromCache();
            }

            @Override
            public void onRequestSuccess(DocumentModel result) {
                fetchingSucceceded = true;
                tryToAddUrlsToDatabase(result);

                mainView.hideSwipeRefresh();
                mainView.refreshData(result);
                removeFromCache();
            }
        };
    }
    private void tryToAddUrlsToDatabase(DocumentModel result) {
        // Skips null or empty lists, and writes only when urlsAlreadyInDataBase reports nothing
        // stored for this document, so a second fetch does not store the URLs again.
        if(result.urls != null){
            if(result.urls.size()>0) {
                boolean alreadyInDatabase = imagesWrapper.urlsAlreadyInDataBase(Integer.toString(documentId));
                if (!alreadyInDatabase)
                    addUrlsToDatabase(result.urls);
            }
        }
    }

    private void addUrlsToDatabase(List<String> urls) {
        for (int i =0; i< urls.size(); i++) {
            // Each URL is stored under its list index as text; for example, [a, b] gives rows
            // ("0", a) and ("1", b) for this document id.
            imagesWrapper.addDocumentImageUrl(Integer.toString(documentId), Integer.toString(i), urls.get(i));
        }
    }

    private void getDocumentInformations(SpiceManager spiceManager) {

        // Set before executing, so a restart before the result arrives reads from the cache in
        // onStarted.
        requestCacheKey = CACHE_KEY;

        // The result stays valid in the SpiceManager cache for one hour.
        CachedSpiceRequest<DocumentModel> request =
                new CachedSpiceRequest<DocumentModel>(
                        new FetchDocumentDataRequest<>(Integer.toString(documentId),new DocumentParser()),
                        requestCacheKey, DurationInMillis.ONE_HOUR);
        spiceManager.execute(request, documentDataRequestListener);
    }

    @Override
    public void getImage(int position, ImageSize screenTargetImageSize, IImageListener listener, IImageListener bitmapListener) {
        documentImageProvider.getImage(position, screenTargetImageSize, listener, bitmapListener);
    }

    @Override
    public void endRequest(int position) {
        documentImageProvider.endRequest(position);
    }
    private void removeFromCache() {
        requestCacheKey = null;
        // removeAllDataFromCache clears every cached entry of this SpiceManager, not only this
        // document's.
        spiceManager.removeAllDataFromCache();
    }
}
