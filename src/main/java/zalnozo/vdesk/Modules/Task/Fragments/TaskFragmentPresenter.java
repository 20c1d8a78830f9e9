/*
 * Loads a work item's data through RoboSpice for the task fragment and passes the results to
 * listeners bound to the view. The first onStarted runs a request cached for one hour under a key
 * from FetchWorkItemDataListener. Later starts, once that key is known, read the response back
 * from the cache instead. refreshData runs the provider's request uncached, and the firstFetch
 * flag, cleared by fetchExecuted, gates the network fetch.
 */
package zalnozo.vdesk.Modules.Task.Fragments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.request.CachedSpiceRequest;

import java.util.List;

import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Task.Interfaces.IFetchWorkItemDataProvider;
import zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData.FetchWorkItemDataListener;
import zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData.FetchWorkItemDataRequestProvider;
import zalnozo.vdesk.Modules.Task.Requests.FetchWorkItemData.RefreshWorkItemDataListener;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class TaskFragmentPresenter implements ITaskFragmentPresenter,
        IFetchWorkItemDataProvider {

    private FetchWorkItemDataListener workItemListener;
    private FetchWorkItemDataRequestProvider requestProvider;
    private SpiceManager spiceManager;
    private int workItemId;
    private ITaskFragmentView taskView;
    /**
     * True until fetchExecuted runs; firstFetched returns its negation.
     */
    private boolean firstFetch = true;
    private String requestCacheKey;
    private ImageLoader imageLoader;
    private IImagesWrapper imagesWrapper;
    private int documentId;

    public TaskFragmentPresenter(int workItemId, ITaskFragmentView view,
                                 FetchWorkItemDataRequestProvider requestProvider,
                                 IImagesWrapper imagesWrapper,
                                 ImageLoader imageLoader) {
        this.workItemId = workItemId;
        this.requestProvider = requestProvider;
        this.taskView = view;
        this.imagesWrapper = imagesWrapper;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onStarted(SpiceManager spiceManager) {
        this.spiceManager = spiceManager;

        // A null manager or a missing key sends control to fetchData, which does nothing when the
        // manager is null. With both present, the stored response is read back with a one-hour
        // maximum age.
        if (spiceManager == null || requestCacheKey == null)
            fetchData();
        else {
            setupCallback();
            spiceManager.getFromCache(WorkItemResponseModel.class, requestCacheKey,
                    DurationInMillis.ONE_HOUR, workItemListener);
        }
    }


    @Override
    public void fetchWorkItemData(WorkItemResponseModel model) {
        new TaskViewGenerator(taskView, this).turnOnGenerator(model);
    }

    private void fetchData() {
        if (firstFetch && spiceManager != null) {
            // The key is stored before the request runs, so a later onStarted reads the cache even
            // if this fetch has not finished.
            requestCacheKey = FetchWorkItemDataListener.getRequestCacheKey();
            SimpleNewRetrofitRequest request = this.requestProvider.getRequest();


            CachedSpiceRequest spiceRequest = new CachedSpiceRequest(request,
                    requestCacheKey, DurationInMillis.ONE_HOUR);

            // A fresh listener for each load binds it to the current view and this presenter.
            setupCallback();

            // Exceptions thrown by execute itself are reported through onFetchWorkItemDataFailure
            // with the exception's message.
            try {
                this.spiceManager.execute(spiceRequest, workItemListener);
            } catch (Exception e) {
                this.onFetchWorkItemDataFailure(e.getMessage());
            }

        }
    }


    private void setupCallback() {
        workItemListener = new FetchWorkItemDataListener(taskView, this);
    }

    @Override
    public void refreshData() {
        // Skips the cache and needs the manager from onStarted. A NullPointerException from a null
        // manager is caught below.
        SimpleNewRetrofitRequest request = this.requestProvider.getRequest();
        RefreshWorkItemDataListener workItemDataListener = new RefreshWorkItemDataListener(taskView, this);
        try {
            this.spiceManager.execute(request, workItemDataListener);
        } catch (Exception e) {
            this.onFetchWorkItemDataFailure(e.getMessage());
        }

    }

    @Override
    public void onFetchWorkItemDataFailure(String message) {
    }

    @Override
    public List<ToolModel> generateWorkItemModels(List<SubWorkItemToolModel> models) {
        return taskView.transferGeneratedModel(models);
    }

    @Override
    public IGauAction getGauAction(GAUResponse gauResponse) {
        return this.taskView.getAction(gauResponse);
    }

    /**
     * Pushes the id to both the view and the request provider, whose request fetchData and
     * refreshData both execute.
     */
    @Override
    public void setDocumentId(int documentId) {
        this.taskView.setDocumentId(documentId);
        this.requestProvider.setDocumentId(documentId);
    }

    @Override
    public void fetchExecuted() {
        this.firstFetch = false;
    }

    @Override
    public boolean firstFetched() {
        return !this.firstFetch;
    }

    @Override
    public void clearCache() {
        // Removes all data in the manager's cache, not only this key. It also forgets the key, so
        // the next onStarted goes through fetchData, which fetches only while firstFetch is still
        // true.
        this.spiceManager.removeAllDataFromCache();
        this.requestCacheKey = null;
    }
}
