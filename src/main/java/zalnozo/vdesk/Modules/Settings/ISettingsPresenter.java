/*
 * Settings screen actions: image and thumbnail cleanup, plus teardown on destroy.
 */
package zalnozo.vdesk.Modules.Settings;

public interface ISettingsPresenter {
    void cleanImages();

    void cleanThumbnails();

    void onDestroyed();
}
