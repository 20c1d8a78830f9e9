/*
 * Clears document thumbnails on a background thread. The images wrapper drops their database
 * entries, each direct child of the thumbnails folder is deleted, and the callback runs on the
 * main thread afterwards. Errors are logged under the app tag rather than rethrown, so the
 * callback still runs unless the task was cancelled.
 */
package zalnozo.vdesk.Modules.Settings;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.SimpleCallback;
import zalnozo.vdesk.Database.IImagesWrapper;

public class CleanThumbnailsTask extends AsyncTask<Void, Void, Void> {
    private SimpleCallback callback;
    private IImagesWrapper wrapper;

    public CleanThumbnailsTask(SimpleCallback callback, IImagesWrapper wrapper) {
        this.callback = callback;
        this.wrapper = wrapper;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            wrapper.clearDocumentThumbnails();
            clearThumbnailsFolder();
        } catch (Exception e) {
            Log.e(Commons.Tag, "CleanThumbnailsTask: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callback.finished();
    }

    private void clearThumbnailsFolder() {
        File directory = new File(Commons.applicationPath + Commons.thumbnails);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                // File.delete removes files and empty folders only, so a non-empty subfolder
                // stays; a failed delete returns false and is not checked.
                new File(directory, children[i]).delete();
            }
        }
    }
}
