/*
 * Configures the process-wide Universal Image Loader singleton with SecureImageDownloader and with
 * default options that cache in memory and on disk, decode as RGB_565, scale exactly and follow
 * EXIF orientation.
 */
package zalnozo.vdesk.Common;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import zalnozo.vdesk.Rest.SecureImageDownloader;

/**
 * Sets up the shared ImageLoader with the secured downloader; a loader already set up is kept.
 */
public class ImageLoaderInitializer {

    public static void initializeImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // A loader that is already initialised returns here, so repeated calls keep the first
        // configuration.
        if (imageLoader.isInited()) {
            return;
        }
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // The singleton holds this configuration for the whole process, so it is built from the
        // application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .imageDownloader(new SecureImageDownloader(appContext))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader.init(config);
    }
}
