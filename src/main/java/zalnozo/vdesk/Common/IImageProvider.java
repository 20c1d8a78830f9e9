/*
 * Loads an image from a URL into an ImageView, reporting through separate success and error
 * listeners.
 */
package zalnozo.vdesk.Common;

import android.widget.ImageView;

public interface IImageProvider {
    void getImage(String imageUrl, ImageView imageView, IImageListener listener, IImageListener onErrorListener);
}
