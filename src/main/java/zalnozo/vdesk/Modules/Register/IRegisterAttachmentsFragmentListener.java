package zalnozo.vdesk.Modules.Register;

/**
 * Callbacks from the attachments fragment to its host about entering and leaving selection mode,
 * the selected count, and the start and end of rotation.
 */
public interface IRegisterAttachmentsFragmentListener {
    public void onSelectionModeStarted();

    public void onSelectionModeStopped();

    public void updateSelectionCount(int count);

    public void onAttachmentRotationStarted();

    public void onAttachmentsRotated();
}
