/*
 * Holds the inputs an image-part provider works from: the list of work item image models, the
 * RoboSpice manager, the images wrapper and an int-keyed sparse array of requests, all handed in
 * through the constructor. It implements IDocumentImagePartProvider, whose getImage takes a
 * document position, a target ImageSize and two image listeners, and whose endRequest takes a
 * document position.
 */
package zalnozo.vdesk.Modules.Task.DocumentViewer;

import android.util.SparseArray;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import java.util.List;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Document.Images.IDocumentImagePartProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;

public class DocumentImageProvider implements IDocumentImagePartProvider {

    private SparseArray<SpiceRequest> requests;
    private List<WorkItemImageModel> imageModelList;
    private SpiceManager spiceManager;
    private IImagesWrapper imagesWrapper;

    /**
     * The request array is stored by reference, so the caller and this provider see the same
     * entries.
     */
    public DocumentImageProvider(List<WorkItemImageModel> imageModelList, SpiceManager spiceManager, IImagesWrapper imagesWrapper, SparseArray<SpiceRequest> requests) {
        this.imageModelList = imageModelList;
        this.spiceManager = spiceManager;
        this.imagesWrapper = imagesWrapper;
        this.requests = requests;
    }

    @Override
    public void getImage(int documentPosition, ImageSize size, IImageListener listener, IImageListener updateListener) {


    }

    @Override
    public void endRequest(int documentPosition) {

    }
}
