/*
 * Presenter contract for a document image viewer. initialize supplies a SpiceManager, an
 * IImagesWrapper, an ImageLoader, the view and the list of image models. The other methods work by
 * position: image count, model lookup, holder setup and image fetching. Image fetching takes two
 * listeners, the second named for cached results.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;

public interface IDocumentViewerPresenter {
    int getDocumentImageCount();

    WorkItemImageModel getModel(int position);

    void requestViewSetup(IDocumentViewerView.IDocumentViewHolder holder, int position);

    void getImage(final int position, IImageListener listener, IImageListener cachedImageListener);

    void initialize(SpiceManager manager, IImagesWrapper wrapper, ImageLoader imageLoader, IDocumentViewerView view, List<WorkItemImageModel> images);
}
