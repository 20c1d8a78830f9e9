/*
 * Scalable image presenter contract: image part requests, plus a start hook that takes a
 * SpiceManager.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.Modules.Document.Images.IDocumentImagePartProvider;

public interface IScalableImagePresenter extends IDocumentImagePartProvider{
    void onStarted(SpiceManager spiceManager);
}
