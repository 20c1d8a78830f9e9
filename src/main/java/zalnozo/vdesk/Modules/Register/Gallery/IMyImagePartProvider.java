/*
 * Supplies a page position's image into the given view, reporting bitmaps through two listeners.
 */
package zalnozo.vdesk.Modules.Register.Gallery;

import android.widget.ImageView;

import zalnozo.vdesk.Common.IImageListener;

public interface IMyImagePartProvider {
    void getImage(int position, ImageView imageView, IImageListener initialImageListener, IImageListener finalImageListener);
}
