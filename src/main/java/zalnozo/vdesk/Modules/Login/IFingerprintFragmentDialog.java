/*
 * Callbacks through which FingerprintImplementation drives its dialog: reading and setting the
 * mode, showing messages by resource id or text, showing the retry control, and the login or
 * navigation steps after decryption or encryption.
 */
package zalnozo.vdesk.Modules.Login;

import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;

public interface IFingerprintFragmentDialog {
    int getActivityMode();
    void showSuccess(int success);

    void showError(int error);
    void showError(String error);
    void showHint(String hint);
    void showMessage(int message);

    void startLoginMethod(ILoginModel loginModel);

    void setFromFinger(boolean fromFinger);

    void setLatestAttemptType(int latestAttemptType);

    void saveLatestAttemptType();

    void setupSpiceManager();

    void navigateToMainScene();

    void setActivityMode(int mode);

    void setModeFingerprintEncrypt();

    void setRetryVisibility(int visibility);
}
