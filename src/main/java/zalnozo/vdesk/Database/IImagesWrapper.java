/*
 * Declares the storage operations for document images, keyed by document id. They cover full-page
 * images, cropped images, per-position image URLs with disk positions, thumbnails and content
 * hashes. Each group pairs add or remove calls with a clear-all call and, for most groups, an
 * "already in database" check. Implementations also provide the closing behaviour of
 * IConnectionCloseable.
 */
package zalnozo.vdesk.Database;

/**
 * Images data base wrapper
 */
public interface IImagesWrapper extends IConnectionCloseable{
    void addDocumentImage(String documentId);

    void removeDocumentImage(String documentId);

    void clearDocumentImages();

    void addCroppedImage(String documentId);

    void removeCroppedImage(String documentId);

    void clearCroppedImages();

    boolean croppedImageAlreadyInDataBase(String documentId);

    void setImagePositionOnDisk(String documentId, String position);

    void addDocumentImageUrl(String documentId, String position, String url);

    void removeDocumentImagesUrls(String documentId);

    void clearDocumentImagesUrls();

    boolean urlsAlreadyInDataBase(String documentId);

    /**
     * Looks up the stored information for one page position of a document, the same pair of keys
     * that setImagePositionOnDisk and addDocumentImageUrl take.
     */
    DocumentPositionModel getDocumentPositionInformations(String documentId, String position);

    int getDocumentPagesSize(String documentId);

    void clearDocumentThumbnails();

    void removeDocumentThumbnail(String documentId);

    void addDocumentThumbnail(String documentId);

    boolean documentThumbnailAlreadyInDataBase(String documentId);

    void addHash(String documentId, String hash);

    boolean documentHasHashInDataBase(String documentId);

    boolean documentHashAlreadyInDataBase(String documentId, String hash);
}
