package zalnozo.vdesk.Modules.Register;

import android.net.Uri;

/**
 * View contract for document registration, covering progress, failures and navigation.
 */
public interface IRegisterView {
    /**
     * The image number, image total and sent size are passed as preformatted strings.
     */
    public void showProgressAttachmentsContent(String imageNumber, String imageTotal, String sentSize);

    void showFileCreationFailure();

    void showDocumentRegisteringFailure();

    void showAttachmentSendingFailure();

    void showImageConversionFailure();

    public void navigateHome();

    public void dismissProgressDialog();

    void startImageCapture(Uri uri);
}
