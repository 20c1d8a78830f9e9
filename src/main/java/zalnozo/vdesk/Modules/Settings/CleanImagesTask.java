/*
 * Deletes stored cropped and document images on a background thread: the images wrapper clears
 * their database records and the matching folders under the application path are emptied. When the
 * work ends, the callback runs on the main thread. All steps run in a fixed order inside one try
 * block, so a failure skips the remaining steps while the callback still fires, unless the task
 * was cancelled.
 */
package zalnozo.vdesk.Modules.Settings;

import android.os.AsyncTask;

import java.io.File;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Common.SimpleCallback;
import zalnozo.vdesk.Database.IImagesWrapper;
import zalnozo.vdesk.Utils.FileUtils;

public class CleanImagesTask extends AsyncTask<Void, Void, Void> {
    private SimpleCallback callback;
    private IImagesWrapper wrapper;

    public CleanImagesTask(SimpleCallback callback, IImagesWrapper wrapper) {
        this.callback = callback;
        this.wrapper = wrapper;

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Cropped records go first, then their folder. Document image URLs are cleared before
            // the document images themselves.
            wrapper.clearCroppedImages();
            clearFolder(Commons.applicationPath + Commons.croppedImages);
            wrapper.clearDocumentImagesUrls();
            wrapper.clearDocumentImages();
            clearFolder(Commons.applicationPath + Commons.documentImages);
        } catch (Exception e) {

        }
        // Returning null on both the normal and the failing path lets onPostExecute run either
        // way.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callback.finished();
    }

    /**
     * Deletes the folder's children, page folders with their pages; a missing folder is a no-op.
     */
    private void clearFolder(String path) {
        // Only the children are removed; the folder itself stays in place for later images.
        File directory = new File(path);
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                FileUtils.deleteFileOrDirectory(new File(directory, children[i]).getPath());
            }
        }
    }

}
