/*
 * Loads gallery images through Universal Image Loader, either by URI or by page position in the
 * path list given at construction. Before each load it checks the loader's memory cache to choose
 * which of two callbacks receives the finished bitmap. The final listener is used when the image
 * is already cached, otherwise the initial one.
 */
package zalnozo.vdesk.Modules.Register.Gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collection;
import java.util.List;

import zalnozo.vdesk.Common.IImageListener;

public class GalleryPresenter implements IGalerryPresenter {
    private ImageLoader imageLoader;
    private List<String> paths;

    public GalleryPresenter(ImageLoader imageLoader, List<String> paths) {
        this.imageLoader = imageLoader;

        this.paths = paths;
    }

   @Override
   public void getImage(final String imageUri, final ImageView imageView, final IImageListener initialImageListener, final IImageListener finalImageListener) {
       // Prefix match on cache keys, so any cached entry whose key starts with the URI counts. For
       // example, the first visit to a URI picks initialImageListener, and a later visit after
       // caching picks finalImageListener.
       boolean isImageExist = inCollection(imageLoader.getMemoryCache().keys(), imageUri);
       final IImageListener imageListener = (isImageExist) ? finalImageListener : initialImageListener;

       ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
           @Override
           public void onLoadingStarted(String imageUri, View view) {

           }

           @Override
           public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

           }

           // Only successful loads reach the chosen listener; start, failure and cancellation do
           // nothing.
           @Override
           public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
               imageListener.resultBitmap(loadedImage);
           }

           @Override
           public void onLoadingCancelled(String imageUri, View view) {

           }
       };

       // Cancels any earlier request bound to this view, so a reused page view does not receive a
       // stale image.
       imageLoader.cancelDisplayTask(imageView);

       imageLoader.displayImage(imageUri, imageView, imageLoadingListener);
   }

    @Override
    public void getImage(int position, ImageView imageView, IImageListener initialImageListener, IImageListener finalImageListener) {
        // position must be between 0 and paths.size() - 1, or List.get throws.
        getImage(paths.get(position), imageView, initialImageListener, finalImageListener);
    }

    private boolean inCollection(Collection<String> strings, String text) {
        for (String string : strings) {
            if (string.startsWith(text))
                return true;
        }

        return false;
    }
}
