/*
 * Deletes everything stored for one document. It first removes the thumbnail, cropped image,
 * document image and image URL records through IImagesWrapper, then deletes the three matching
 * folders on disk.
 */
package zalnozo.vdesk.Common;

import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Utils.FileUtils;

public class ImageRemover {
    public static void removeAllImagesConnectedWithDocumentId(IImagesWrapper images, String documentId) {
        // Each path is applicationPath, then a subfolder, then documentId. For example, id 42
        // gives applicationPath + "/thumbnails/42".
        String thumbnailsDirectoryPath = Commons.applicationPath + Commons.thumbnails + documentId;
        String croppedDirectoryPath = Commons.applicationPath + Commons.croppedImages + documentId;
        String documentImagesDirectoryPath = Commons.applicationPath + Commons.documentImages + documentId;
        images.removeDocumentThumbnail(documentId);
        images.removeCroppedImage(documentId);
        images.removeDocumentImage(documentId);
        images.removeDocumentImagesUrls(documentId);
        FileUtils.deleteFileOrDirectory(thumbnailsDirectoryPath);
        FileUtils.deleteFileOrDirectory(croppedDirectoryPath);
        FileUtils.deleteFileOrDirectory(documentImagesDirectoryPath);
    }
}
