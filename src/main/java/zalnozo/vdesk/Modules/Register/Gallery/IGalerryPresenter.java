/*
 * Combines the URI-based and position-based image lookups into the contract the gallery presenter
 * implements.
 */
package zalnozo.vdesk.Modules.Register.Gallery;

import android.widget.ImageView;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Common.IImageProvider;

public interface IGalerryPresenter extends IImageProvider, IMyImagePartProvider {
    void getImage(int position, ImageView imageView, IImageListener initialImageListener, IImageListener finalImageListener);
}
