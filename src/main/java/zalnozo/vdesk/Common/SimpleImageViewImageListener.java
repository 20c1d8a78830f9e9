/*
 * Shows a loaded bitmap in an ImageView at once, like ImageViewImageListener but without the
 * fade-in.
 */
package zalnozo.vdesk.Common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class SimpleImageViewImageListener implements IImageListener {
    private ImageView imageView;

    public SimpleImageViewImageListener(ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public void resultBitmap(Bitmap bitmap) {
        // Stops any running view animation first, so it does not change how the new image appears.
        imageView.clearAnimation();
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
    }
}
