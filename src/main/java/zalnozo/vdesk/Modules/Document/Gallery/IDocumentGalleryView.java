/*
 * Callback the gallery presenter makes once its image provider is ready.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

public interface IDocumentGalleryView {
    void setupGallery();
}
