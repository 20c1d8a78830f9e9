/*
 * Lets callers get an ImageLoader without knowing which object owns it.
 */
package zalnozo.vdesk.Common;

import com.nostra13.universalimageloader.core.ImageLoader;

public interface IImageLoaderProvider {
    ImageLoader getImageLoader();
}
