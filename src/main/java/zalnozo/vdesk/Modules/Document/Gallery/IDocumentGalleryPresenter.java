/*
 * Gallery presenter contract: image part requests, plus a start hook that receives the activity's
 * SpiceManager.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.Modules.Document.Images.IDocumentImagePartProvider;

public interface IDocumentGalleryPresenter extends IDocumentImagePartProvider {
    void onStarted(SpiceManager spiceManager);
}
