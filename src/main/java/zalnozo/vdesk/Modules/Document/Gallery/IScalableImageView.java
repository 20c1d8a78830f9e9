/*
 * View contract reporting the target ImageSize used for image loading.
 */
package zalnozo.vdesk.Modules.Document.Gallery;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public interface IScalableImageView {
    ImageSize getTargetImageSize();
}
