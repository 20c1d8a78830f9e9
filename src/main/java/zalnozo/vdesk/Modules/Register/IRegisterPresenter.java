/*
 * Presenter contract for registering a document with a title and attachments, with an overload
 * that takes an option id instead of a description. It is given a RoboSpice SpiceManager from
 * outside for its requests, keeps the current photo path, and starts image creation from a menu.
 */
package zalnozo.vdesk.Modules.Register;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

public interface IRegisterPresenter {

    public void setCurrentPhotoPath(String uri);

    public String getCurrentPhotoPath();

    public void setSpiceManager(SpiceManager manager);

    public void registerDocument(String title, String description, List<LocalAttachmentModel> attachmentModels);

    /**
     * An overload that takes an option id and no description.
     */
    public void registerDocument(String title, List<LocalAttachmentModel> documentAttachments, String optionId);

    LocalAttachmentModel getCurrentImageAttachmentModel();

    void onCreateImageMenuClick();
}
