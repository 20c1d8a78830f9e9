/*
 * Shows a loaded bitmap in an ImageView and fades it in.
 */
package zalnozo.vdesk.Common;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ImageViewImageListener implements IImageListener {
    private ImageView imageView;

    public ImageViewImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void resultBitmap(Bitmap bitmap) {
        // Stops any running view animation so it cannot interfere. The animator below then takes
        // alpha from 0 to 1 over its default duration, after the view is made visible.
        imageView.clearAnimation();
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f);
        anim.start();
    }
}
