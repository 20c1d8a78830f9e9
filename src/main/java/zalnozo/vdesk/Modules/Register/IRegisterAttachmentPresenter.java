package zalnozo.vdesk.Modules.Register;

import java.io.File;
import java.util.List;

import zalnozo.vdesk.Common.IImageProvider;

/**
 * Presenter contract for the attachment screen. It extends IImageProvider, so one object can load
 * thumbnails, and it also tracks the current photo path, starts image creation and rotates
 * attachments into a folder by a step.
 */
public interface IRegisterAttachmentPresenter extends IImageProvider {
    public LocalAttachmentModel getCurrentImageAttachmentModel();

    public void setCurrentPhotoPath(String photoPath);

    public String getCurrentPhotoPath();

    public void onCreateImageClick();

    public void rotateAttachments(List<LocalAttachmentModel> attachments, File folder, float step);
}
