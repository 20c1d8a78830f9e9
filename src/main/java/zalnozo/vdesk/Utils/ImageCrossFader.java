/*
 * Swaps an ImageView's picture with a cross-fade: the current drawable and the new one become the
 * two layers of a TransitionDrawable that fades between them. The overloads without a duration use
 * 250 ms. The bitmap variants wrap the bitmap in a drawable built with the view's resources.
 */
package zalnozo.vdesk.Utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public class ImageCrossFader {


    public static void setImageBitmapWithFade(ImageView imageView, Bitmap newImage){
        Resources res = imageView.getResources();
        setImageDrawableWithFade(imageView, new BitmapDrawable(res, newImage), 250);
    }
    public static void setImageBitmapWithFade(ImageView imageView, Bitmap newImage, int duration){
        Resources res = imageView.getResources();
        setImageDrawableWithFade(imageView, new BitmapDrawable(res, newImage), duration);
    }
    public static void setImageDrawableWithFade(ImageView imageView, Drawable newImage){

        setImageDrawableWithFade(imageView, newImage, 250);
    }

    public static void setImageDrawableWithFade(ImageView imageView, Drawable newImage, int duration){

        Drawable currentDrawable = imageView.getDrawable();

        // With no current image there is nothing to fade from, so the new one is shown at once.
        if (currentDrawable != null) {
            Drawable[] layers = new Drawable[2];
            layers[0] = currentDrawable;
            layers[1] = newImage;
            TransitionDrawable drawable = new TransitionDrawable(layers);
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the new image being drawn over the old.
            drawable.setCrossFadeEnabled(true);

            // The transition drawable stays set after the fade, so a later call uses it as layer 0
            // and nests the drawables.
            imageView.setImageDrawable(drawable);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Started after it is set on the view, so the animation runs on the drawable actually
            // shown.
            drawable.startTransition(duration);
        } else {
            imageView.setImageDrawable(newImage);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }
}
