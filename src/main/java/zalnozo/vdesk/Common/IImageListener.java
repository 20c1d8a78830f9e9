/*
 * Callback that receives a Bitmap. IImageProvider uses it for both success and error.
 */
package zalnozo.vdesk.Common;

import android.graphics.Bitmap;

public interface IImageListener {
    void resultBitmap(Bitmap bitmap);
}
