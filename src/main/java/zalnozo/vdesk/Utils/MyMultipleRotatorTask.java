/*
 * Rotates a single image by a given angle on a background thread and saves it as a JPEG temp file
 * in a public external storage directory. The (source path, result path) pair, or a failure, is
 * then passed to the listener on the main thread.
 */
package zalnozo.vdesk.Utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;

import zalnozo.vdesk.Common.Commons;

public class MyMultipleRotatorTask extends AsyncTask<Void, Void, Pair<String, String>> {
    private OnImageRotatedListener onImageRotatedListener;
    private String sourcePath;
    private String fileName;

    private float angle;

    /**
     * Passed to Environment.getExternalStoragePublicDirectory. That directory is not created here,
     * so createTempFile throws if it does not exist.
     */
    private String targetDirectory;

    public MyMultipleRotatorTask(String sourcePath, String fileName, String targetDirectory, float angle, OnImageRotatedListener onImageRotatedListener) {
        this.sourcePath = sourcePath;
        this.targetDirectory = targetDirectory;
        this.fileName = fileName;
        this.angle = angle;
        this.onImageRotatedListener = onImageRotatedListener;
    }

    @Override
    protected Pair<String, String> doInBackground(Void... params) {
        try {
            Bitmap thePicture = ImageUtils.rotateBitmap(ImageUtils.getBitmap(sourcePath), angle);
            File file = Environment.getExternalStoragePublicDirectory(targetDirectory);
            // The unique number that createTempFile inserts before ".jpg" keeps repeated rotations
            // of the same fileName from colliding.
            File resultFile = File.createTempFile(fileName, ".jpg", file);
            String resultPath = resultFile.getAbsolutePath();
            FileOutputStream fOut = new FileOutputStream(resultFile.getAbsolutePath());
            try {
                thePicture.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            } finally {
                fOut.close();
            }
            return new Pair<>(sourcePath, resultPath);
        } catch (Exception ex) {
            // Passing ex as the third argument also logs the full stack trace.
            Log.e(Commons.Tag, String.valueOf(ex.getLocalizedMessage()), ex);
        }
        // Null signals failure to onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Pair<String, String> pairs) {
        if (pairs == null) {
            onImageRotatedListener.onFailure();
        } else {
            onImageRotatedListener.onSuccess(pairs);
        }
    }


    /**
     * Exactly one of the two callbacks fires per run, chosen in onPostExecute.
     */
    public interface OnImageRotatedListener {

        void onSuccess(Pair<String, String> result);

        void onFailure();

    }
}
