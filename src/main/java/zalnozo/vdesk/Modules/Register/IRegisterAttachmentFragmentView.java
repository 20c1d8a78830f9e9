/*
 * Describes the view side of the attachment screen: it starts image capture for a URI, supplies an
 * attachment, and shows rotation results or rotation failure.
 */
package zalnozo.vdesk.Modules.Register;

import android.net.Uri;
import android.util.Pair;

import java.util.List;

public interface IRegisterAttachmentFragmentView {
    void startImageCapture(Uri uri);

    LocalAttachmentModel getAttachment();

    void showImageRotationFailure();

    void updateRotatedImages(List<Pair<String, String>> images);
}
