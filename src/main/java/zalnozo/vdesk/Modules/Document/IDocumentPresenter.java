/*
 * Document screen presenter contract: start with a SpiceManager, remove or add a favourite through
 * the star clicks, swap the image loader, refresh, and request image parts.
 */
package zalnozo.vdesk.Modules.Document;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.Modules.Document.Images.IDocumentImagePartProvider;

public interface IDocumentPresenter extends IDocumentImagePartProvider{
    void onStarted(SpiceManager spiceManager);
    void onStarClick();
    void onOutlineStarClick();
    void updateImageLoader(ImageLoader loader);

    void onRefresh();
}
