package zalnozo.vdesk.Database;

/**
 * Stored URL of one document image page and whether that image is already saved on disk.
 */
public class DocumentPositionModel {
    public final String url;
    public final boolean onDisk;

    public DocumentPositionModel(String url, boolean onDisk) {
        this.url = url;
        this.onDisk = onDisk;
    }
}
