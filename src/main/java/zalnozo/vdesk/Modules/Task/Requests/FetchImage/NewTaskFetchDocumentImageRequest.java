/*
 * Loads the image of a document attached to a work item. It prefers a cropped copy already saved
 * on disk and otherwise downloads the first image part by URL, then saves and registers what it
 * downloaded. First, the hash sent with the work item is checked against the hash stored for the
 * document, and a changed hash removes every stored image of that document. loadResponse runs this
 * whole path and wraps the bitmap with a flag telling whether it came from a local file.
 */
package zalnozo.vdesk.Modules.Task.Requests.FetchImage;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.ImageRemover;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Modules.Document.Images.DocumentImageModel;
import zalnozo.vdesk.Utils.DiskUriProvider;
import zalnozo.vdesk.Utils.ImageUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.ImagePartModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.WorkItemImageModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class NewTaskFetchDocumentImageRequest extends SimpleNewRetrofitRequest<DocumentImageModel> {

    private IImagesWrapper imagesDataBaseWrapper;
    private String documentId;
    private ImageLoader imageLoader;
    private WorkItemImageModel workItemImageModel;
    private String imageHash;

    public NewTaskFetchDocumentImageRequest(WorkItemImageModel workItemImageModel, IImagesWrapper imagesDataBaseWrapper, ImageLoader imageLoader) {
        super(DocumentImageModel.class);
        documentId = String.valueOf(workItemImageModel.documentId);
        this.imagesDataBaseWrapper = imagesDataBaseWrapper;
        this.imageLoader = imageLoader;
        this.workItemImageModel = workItemImageModel;
        this.imageHash = workItemImageModel.imageHash;
    }

    /**
     * If the hash from the request does not match the stored one, but the document has some other
     * hash stored, all its images are removed and the cache check is turned off. A document with
     * no stored hash at all keeps the check on, because it may still have a cropped image
     * recorded.
     */
    private HashInfo getHashInformations(String hashFromRequest) throws Exception {
        boolean checkForImageInDataBase = true;

        if (!imagesDataBaseWrapper.documentHashAlreadyInDataBase(documentId, hashFromRequest)) {
            if (imagesDataBaseWrapper.documentHasHashInDataBase(documentId)) {
                ImageRemover.removeAllImagesConnectedWithDocumentId(imagesDataBaseWrapper, documentId);

                checkForImageInDataBase = false;
            }
        }

        // A null or empty hash means the document has no image, so loadResponse skips loading and
        // returns a null bitmap.
        boolean documentHasGotImage = hashFromRequest != null && hashFromRequest.length() > 0;

        return new HashInfo(documentHasGotImage, checkForImageInDataBase);
    }

    @Override
    public DocumentImageModel loadResponse() throws Exception {
        HashInfo hashInformations = getHashInformations(imageHash);
        String url = null;

        Bitmap image = null;

        if (hashInformations.hasDocumentGotImage()){
            boolean dontLoadImageFromDataBase = true;
            // The cached file is used only when the cache check survived the hash comparison and a
            // cropped image is recorded for this document id. The file URL is built from that id.
            if (hashInformations.haveToCheckForImageInDatabase() && imagesDataBaseWrapper.croppedImageAlreadyInDataBase(documentId)){
                url = "file:///" + DiskUriProvider.getCroppedDocumentImageUri(documentId);
                dontLoadImageFromDataBase = false;
            }else{
                // Only the first part is downloaded. The URLs of all parts are recorded after the
                // download succeeds.
                url = workItemImageModel.parts.get(0).url;
            }

            if (url != null){
                image = imageLoader.loadImageSync(url);

                // Only a bitmap downloaded from the network is saved and registered, so a bitmap
                // read from the cached file is not written again.
                if (image != null && dontLoadImageFromDataBase){
                    ImageUtils.saveBitmap(image, Commons.applicationPath + Commons.croppedImages, documentId);

                    imagesDataBaseWrapper.addCroppedImage(documentId);

                    addDocumentsUrls();
                }
            }
        }

        // The flag is true only when the bitmap came from the local file URL. With no image, the
        // URL stays null, so the result is a null bitmap and false.
        return new DocumentImageModel(image, url != null && url.startsWith("file:"));
    }

    /**
     * Records each part's URL under its list index as a string, so two parts are stored under "0"
     * and "1".
     */
    private void addDocumentsUrls() {
        for (int i = 0; i < workItemImageModel.parts.size(); i++) {
            ImagePartModel imagePartModel = workItemImageModel.parts.get(i);

            imagesDataBaseWrapper.addDocumentImageUrl(documentId, String.valueOf(i), imagePartModel.url);
        }
    }

    /**
     * Holds the two results of the hash comparison that loadResponse uses.
     */
    class HashInfo{
        private boolean documentHasImage;
        private boolean checkImageInDataBase;

        public HashInfo(boolean documentHasImage, boolean checkImageInDataBase) {
            this.documentHasImage = documentHasImage;
            this.checkImageInDataBase = checkImageInDataBase;
        }

        public boolean haveToCheckForImageInDatabase(){
            return checkImageInDataBase;
        }

        public boolean hasDocumentGotImage(){
            return documentHasImage;
        }
    }

}
