/*
 * Rotates a batch of images by one angle on a background thread and writes each as a JPEG into a
 * new temp file. When the batch finishes, it reports (source path, result path) pairs to a
 * listener on the main thread. The first exception ends the whole batch and is logged, and the
 * listener then receives onFailure instead of any pairs.
 */
package zalnozo.vdesk.Utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Common.Commons;

public class MultipleImageRotatorTask extends AsyncTask<Void, Void, List<Pair<String, String>>> {
    private List<RotateImageModel> models;
    private float angle;
    private OnImagesRotatedListener listener;

    public MultipleImageRotatorTask(float angle, List<RotateImageModel> models, OnImagesRotatedListener listener) {
        this.models = models;
        this.angle = angle;
        this.listener = listener;
    }

    @Override
    protected List<Pair<String, String>> doInBackground(Void... params) {
        try {
            List<Pair<String, String>> result = new ArrayList<>();
            for (RotateImageModel model : models) {
                Bitmap thePicture = ImageUtils.rotateBitmap(ImageUtils.getBitmap(model.sourcePath), angle);
                // createTempFile puts a unique number between the prefix and the ".myimage"
                // suffix, so earlier output is never overwritten. It throws
                // IllegalArgumentException when fileName is shorter than three characters. The
                // content is JPEG whatever the suffix says.
                File resultFile = File.createTempFile(model.fileName, ".myimage", model.directory);
                String resultPath = resultFile.getAbsolutePath();
                FileOutputStream fOut = new FileOutputStream(resultFile.getAbsolutePath());
                // The stream is closed in finally so a failed compress still releases the file
                // handle; the exception then reaches the outer catch.
                try {
                    thePicture.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                // Pairs are added in the same order as models.
                result.add(new Pair<>(model.sourcePath, resultPath));
            }
            return result;
        } catch (Exception ex) {
            // getLocalizedMessage may be null, so it is passed through String.valueOf before logging.
            Log.e(Commons.Tag, String.valueOf(ex.getLocalizedMessage()));
        }
        // Null tells onPostExecute to report failure.
        return null;
    }

    @Override
    protected void onPostExecute(List<Pair<String, String>> pairs) {
        // Null or a size mismatch counts as failure. An empty models list yields an empty result
        // and is reported as success.
        if (pairs == null || pairs.size() != models.size()) {
            listener.onFailure();
        } else {
            listener.onSuccess(pairs);
        }
    }

    /**
     * One image to rotate: the path it is read from, the temp-file name prefix, and the directory
     * the rotated copy is written to.
     */
    public static class RotateImageModel {
        public String sourcePath;
        public String fileName;
        public File directory;

        public RotateImageModel(String sourcePath, String fileName, File directory) {
            this.sourcePath = sourcePath;
            this.fileName = fileName;
            this.directory = directory;
        }
    }

    public interface OnImagesRotatedListener {

        void onSuccess(List<Pair<String, String>> result);

        void onFailure();

    }
}
