package zalnozo.vdesk.Modules.Register;

import android.net.Uri;

/**
 * View contract for document registration, covering progress, failures and navigation.
 */
public interface IRegisterView {
    /**
     * The percentages are passed as preformatted strings.
     */
    public void showProgressAttachmentsContent(String title, String documentRegistringPercentage, String attachmentPercentage);

    void showFileCreationFailure();

    void showDocumentRegisteringFailure();

    void showAttachmentSendingFailure();

    void showImageConversionFailure();

    public void navigateHome();

    public void dismissProgressDialog();

    void startImageCapture(Uri uri);
}
