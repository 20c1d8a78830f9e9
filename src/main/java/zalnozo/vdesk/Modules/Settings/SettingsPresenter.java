/*
 * Runs the cleanup tasks for the settings screen and relays their outcome to the view. Each clean
 * call wraps a callback in a new task, shows progress, then starts the task. The destroyed flag,
 * set in onDestroyed, keeps a finished task from touching the view after the screen is gone.
 */
package zalnozo.vdesk.Modules.Settings;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import zalnozo.vdesk.Common.SimpleCallback;
import zalnozo.vdesk.Database.IImagesWrapper;

public class SettingsPresenter implements ISettingsPresenter {

    private ISettingsView mainView;
    private SharedPreferences sharedPreferences;
    private IImagesWrapper imagesWrapper;
    private volatile boolean destroyed = false;
    /**
     * Holds only the task started last, so onDestroyed can cancel only that one.
     */
    private AsyncTask<Void, Void, Void> currentTask;

    public SettingsPresenter(ISettingsView mainView, SharedPreferences sharedPreferences,
                             IImagesWrapper imagesWrapper) {
        this.mainView = mainView;
        this.imagesWrapper = imagesWrapper;
        this.sharedPreferences = sharedPreferences;
        destroyed = false;
    }

    @Override
    public void cleanThumbnails() {
        currentTask = new CleanThumbnailsTask(new SimpleCallback() {
            @Override
            public void finished() {
                if (!destroyed) {
                    mainView.hideProgress();
                    mainView.showCleaningThumbnailsFinished();
                }
            }
        }, imagesWrapper);
        // Progress is shown before execute, so the view's dialog is set before the callback can
        // ask to hide it.
        mainView.showCleaningThumbnailsProgress();
        currentTask.execute();
    }

    @Override
    public void cleanImages() {
        currentTask = new CleanImagesTask(new SimpleCallback() {
            @Override
            public void finished() {
                if (!destroyed) {
                    mainView.hideProgress();
                    mainView.showCleaningImagesFinished();
                }
            }
        }, imagesWrapper);
        mainView.showCleaningImagesProgress();
        currentTask.execute();
    }

    @Override
    public void onDestroyed() {
        destroyed = true;
        // cancel(false) lets a running doInBackground finish its deletions. A cancelled AsyncTask
        // then calls onCancelled instead of onPostExecute, so the callback is skipped.
        if (currentTask != null)
            currentTask.cancel(false);
    }
}
