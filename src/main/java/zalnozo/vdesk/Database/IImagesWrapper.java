package zalnozo.vdesk.Database;

/**
 * Images data base wrapper
 */
public interface IImagesWrapper extends IConnectionCloseable{
    void addDocumentImage(String imagePath);

    void removeDocumentImage(String imagePath);

    void clearDocumentImages();

    void addCroppedImage(String imagePath);

    void removeCroppedImage(String imagePath);

    void clearCroppedImages();

    boolean croppedImageAlreadyInDataBase(String imagePath);

    void setImagePositionOnDisk(String imagePath, String url);

    void addDocumentImageUrl(String imagePath, String smallUrl, String fullUrl);

    void removeDocumentImagesUrls(String imagePath);

    void clearDocumentImagesUrls();

    boolean urlsAlreadyInDataBase(String croppedImagePath);

    DocumentPositionModel getDocumentPositionInformations(String originalPath, String croppedPath);

    int getDocumentPagesSize(String originalPath);

    void clearDocumentThumbnails();

    void removeDocumentThumbnail(String image);

    void addDocumentThumbnail(String image);

    boolean documentThumbnailAlreadyInDataBase(String image);

    void addHash(String originalPath, String hash);

    boolean documentHasHashInDataBase(String originalPath);

    boolean documentHashAlreadyInDataBase(String originalPath, String hash);
}
