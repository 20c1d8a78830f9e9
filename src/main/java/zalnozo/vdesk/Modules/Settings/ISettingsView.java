/*
 * Callbacks the presenter uses to show cleanup progress, report success and close the progress
 * dialog.
 */
package zalnozo.vdesk.Modules.Settings;

public interface ISettingsView {
    void showCleaningImagesProgress();

    void showCleaningImagesFinished();

    void showCleaningThumbnailsProgress();

    void showCleaningThumbnailsFinished();

    void hideProgress();
}
