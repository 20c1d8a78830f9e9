/*
 * Supplies the document image pager with its data. initialize stores the manager, images wrapper,
 * loader, view and model list, and every other method reads that state, so initialize must run
 * first. For each page, requestViewSetup fills the texts and shows the image at the first part's
 * URL. getImage runs a fetch request and hands the bitmap to one of two listeners, chosen by
 * whether it came from cache.
 */
package zalnozo.vdesk.Modules.Task.DocumentViewer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Document.Images.DocumentImageModel;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentViewerPresenter;
import zalnozo.vdesk.Modules.Task.Interfaces.IDocumentViewerView;
import zalnozo.vdesk.Modules.Task.Requests.FetchImage.NewTaskFetchDocumentImageRequest;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;

public class DocumentViewerPresenter implements IDocumentViewerPresenter {

    private SpiceManager spiceManager;
    private IImagesWrapper imagesWrapper;
    private ImageLoader loader;
    private IDocumentViewerView documentViewerView;
    private List<WorkItemImageModel> models;

    @Override
    public void initialize(SpiceManager spiceManager, IImagesWrapper imagesWrapper, ImageLoader loader,
                           IDocumentViewerView documentViewerView, List<WorkItemImageModel> models) {
        this.spiceManager = spiceManager;
        this.imagesWrapper = imagesWrapper;
        this.loader = loader;
        this.documentViewerView = documentViewerView;
        this.models = models;

    }

    @Override
    public int getDocumentImageCount() {
        return models.size();
    }

    @Override
    public void requestViewSetup(IDocumentViewerView.IDocumentViewHolder viewHolder, int position) {

        // Position indexes models, so it must lie between 0 and getDocumentImageCount() - 1.
        final WorkItemImageModel model = models.get(position);

        viewHolder.setLabelText(model.label);
        viewHolder.setGroupText(model.groupName);
        viewHolder.setPositionString(getDocumentPositionString(position));


        // This goes through the ImageLoader singleton rather than the injected loader. It reads
        // parts.get(0), so each model needs at least one part or this throws
        // IndexOutOfBoundsException.
        ImageLoader.getInstance().displayImage(model.parts.get(0).url, viewHolder.getImage());

    }

    @Override
    public void getImage(final int position,
                         final IImageListener listener,
                         final IImageListener cachedImageListener) {

        NewTaskFetchDocumentImageRequest request =
                new NewTaskFetchDocumentImageRequest(models.get(position), imagesWrapper, loader);

        spiceManager.execute(request, new RequestListener<DocumentImageModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            // The cached flag picks the route: cached bitmaps go to cachedImageListener, freshly
            // fetched ones to listener, so the view can treat them differently.
            @Override
            public void onRequestSuccess(DocumentImageModel documentImageModel) {
                if (documentImageModel.cached)
                    cachedImageListener.resultBitmap(documentImageModel.bitmap);
                else
                    listener.resultBitmap(documentImageModel.bitmap);
            }
        });
    }

    @Override
    public WorkItemImageModel getModel(int position) {
        return this.models.get(position);
    }

    /**
     * Returns an empty string for zero or one models, which hides the counter; otherwise it
     * returns a one-based label. For example, position 2 of 5 models gives "3/5".
     */
    private String getDocumentPositionString(int position) {

        int lenght = models.size();
        if (lenght <= 1)
            return "";

        String result = String.valueOf(position + 1) + "/" + String.valueOf(models.size());
        return result;
    }

    /**
     * Runs only when the garbage collector reclaims the presenter, so the wrapper's connection
     * stays open until then.
     */
    @Override
    protected void finalize() throws Throwable {
        this.imagesWrapper.closeConnection();
        super.finalize();
    }
}
