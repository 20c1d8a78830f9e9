/*
 * Loads document types with an id and a name for a permission level through a one-hour cached
 * SpiceManager request and hands them to the view. The view calls getAdapter, then requestData on
 * each start, then setSpiceManager. setSpiceManager either reattaches the stored listener to a
 * request that is still pending, found through its cache key, or starts a new request. Success
 * waits on a semaphore that requestData fills before it calls setupTypes. Any outcome clears the
 * cache and the key.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.app.Activity;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Collection;
import java.util.concurrent.Semaphore;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.DocumentTypesRequest;

public class DocumentTypesPresenter implements IDocumentTypesPresenter {
    private IDocumentTypesView mainView;
    private DocumentTypesAdapter adapter;
    private SpiceManager spiceManager;
    private String requestCacheKey;
    /**
     * Kept as a field so setSpiceManager can attach the same listener again through getFromCache
     * after the fragment restarts.
     */
    private RequestListener<DocumentTypesModel> listener;
    /**
     * Zero permits at first; success blocks until the view has called requestData.
     */
    private Semaphore viewSemaphore = new Semaphore(0);
    private String permission = "0";
    private boolean documentTypesFetched = false;

    public DocumentTypesPresenter(IDocumentTypesView mainView, String permission) {
        this.mainView = mainView;
        this.permission = permission;
    }

    @Override
    public void getDocumentTypes() {

        listener = new RequestListener<DocumentTypesModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Marked as handled even on failure, so setSpiceManager will not retry on its own.
                documentTypesFetched = true;
                Log.e(Commons.Tag, "DocumentTypesPresenter:onFailure: " +
                        spiceException.getMessage());

                mainView.showUnexpectedErrorMessage(ExceptionExtractor.extractMessage(spiceException));
                mainView.hideProgressBar();
                // Clearing the cache nulls the key, so a later setSpiceManager does not reattach
                // to a request that has already ended.
                clearCache();
            }

            @Override
            public void onRequestSuccess(DocumentTypesModel models) {
                // Set before acquire, so a setup exception still counts as fetched and triggers no
                // refetch.
                documentTypesFetched = true;
                try {
                    viewSemaphore.acquire();
                    mainView.setupTypes(models);
                } catch (Exception e) {
                    Log.e(Commons.Tag, "DocumentTypesPresenter:onSuccess: " +
                            e.getMessage());
                    mainView.showUnexpectedErrorMessage(e.getMessage());
                }
                clearCache();
            }
        };

        // A non-null key marks a request that was issued but not yet delivered; clearCache sets it
        // back to null.
        requestCacheKey = DocumentTypesRequest.REQUEST_CACHE_KEY;

        DocumentTypesRequest request = new DocumentTypesRequest<DocumentTypesModel>(permission, new DocumentTypesParser());
        // Wrapped in a cached request under a fixed key that stays valid for one hour.
        CachedSpiceRequest cachedRequest = new CachedSpiceRequest<DocumentTypesModel>
                (request, requestCacheKey, DurationInMillis.ONE_HOUR);

        spiceManager.execute(cachedRequest, listener);
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        if (!documentTypesFetched) {
            // When a request was started before a restart (the key is non-null), its result is
            // read through the cache with the stored listener instead of a new network call; on a
            // first start the key is null and a request is made.
            if (spiceManager != null && requestCacheKey != null) {
                spiceManager.getFromCache(DocumentTypesModel.class, requestCacheKey,
                        DurationInMillis.ONE_HOUR, listener);
            } else {
                getDocumentTypes();
            }
        }
    }

    @Override
    public void requestData() {
        viewSemaphore.release();
    }

    @Override
    public DocumentTypesAdapter getAdapter(Activity activity) {
        adapter = new DocumentTypesAdapter(activity, R.layout.document_type_item);
        return adapter;
    }

    @Override
    public void addItemsToAdapter(Collection modelCollection) {
        adapter.addItems(modelCollection);
        adapter.notifyDataSetChanged();
    }

    private void clearCache() {
        // Removes all data in this manager's cache, not just this request's entry.
        spiceManager.removeAllDataFromCache();
        requestCacheKey = null;
    }
}
