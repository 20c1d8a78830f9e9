/*
 * Loads document option types for a permission level through a SpiceManager request and hands the
 * result to the view. The view calls getAdapter first, then requestData on each start, then
 * setSpiceManager, which starts the fetch if no result has been handled yet. The success callback
 * blocks on a semaphore until requestData has given it a permit, so setupTypes runs only after the
 * view has signalled it is ready. getDocumentTypes cancels any earlier request before it starts a
 * new one.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.app.Activity;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Collection;
import java.util.concurrent.Semaphore;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.DocumentOptionTypesRequest;

public class DocumentOptionTypesPresenter implements IDocumentTypesPresenter {
    private IDocumentTypesView mainView;
    private DocumentOptionTypesRequest optionTypesRequest;
    private SpiceManager spiceManager;
    private DocumentOptionTypesAdapter adapter;
    /**
     * Starts with zero permits; each requestData adds one and each successful result uses one.
     */
    private Semaphore viewSemaphore = new Semaphore(0);
    private String permission = "0";
    /**
     * Stays false until a result has been shown or a non-cancel failure has been handled, so
     * setSpiceManager keeps fetching until then.
     */
    private boolean documentTypesFetched = false;

    public DocumentOptionTypesPresenter(IDocumentTypesView mainView, String permission) {
        this.mainView = mainView;
        this.permission = permission;
    }

    @Override
    public void getDocumentTypes() {
        RequestListener listener = new RequestListener<DocumentOptionTypesModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Cancellation is skipped here because getDocumentTypes cancels the previous
                // request itself before it issues a new one.
                if (!(spiceException instanceof RequestCancelledException)) {
                    documentTypesFetched = true;
                    mainView.hideProgressBar();
                    mainView.showUnexpectedErrorMessage(ExceptionExtractor.extractMessage(spiceException));
                }
            }

            @Override
            public void onRequestSuccess(DocumentOptionTypesModel models) {
                try {
                    // Waits on the listener's thread until the view has called requestData at
                    // least once since the last consumed permit.
                    viewSemaphore.acquire();
                    mainView.setupTypes(models.getOptions());
                    // Set only after setupTypes returns, so an exception thrown while building the
                    // list leaves a refetch for the next setSpiceManager.
                    documentTypesFetched = true;
                } catch (Exception e) {
                    Log.e(Commons.Tag, "DocumentOptionTypesPresenter:onSuccess: " +
                            e.getMessage());
                    mainView.showUnexpectedErrorMessage(e.getMessage());
                }
                // The progress bar is hidden whether setup succeeded or failed.
                mainView.hideProgressBar();
            }
        };


        // Only one request is kept in flight; the older one ends with a RequestCancelledException,
        // which the failure handler ignores.
        if (optionTypesRequest != null) {
            spiceManager.cancel(optionTypesRequest);
        }

        optionTypesRequest = new DocumentOptionTypesRequest(permission);
        spiceManager.execute(optionTypesRequest, listener);
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
        if (!documentTypesFetched) {
            getDocumentTypes();
        }
    }

    @Override
    public DocumentAdapter getAdapter(Activity activity) {
        // This must run before addItemsToAdapter, which otherwise meets a null adapter.
        adapter = new DocumentOptionTypesAdapter(activity, R.layout.document_option_type_item);
        return adapter;
    }

    @Override
    public void addItemsToAdapter(Collection modelCollection) {
        adapter.addItems(modelCollection);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestData() {
        viewSemaphore.release();
    }
}
