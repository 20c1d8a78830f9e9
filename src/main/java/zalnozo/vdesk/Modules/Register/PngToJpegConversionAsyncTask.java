/*
 * Re-encodes an attachment's image file as a JPEG on a background thread and reports the result on
 * the UI thread. doInBackground decodes the file at realPath into an ARGB_8888 bitmap and writes
 * it to the output file at quality 99, returning any exception as its result instead of throwing
 * it. onPostExecute tells the two results apart by type and calls onSuccess or onFailure, so
 * setListener has to be called before the task finishes.
 */
package zalnozo.vdesk.Modules.Register;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PngToJpegConversionAsyncTask extends AsyncTask {

    LocalAttachmentModel attachmentModel;
    File outputFile;
    PngToJpegConversionListener listener;

    public PngToJpegConversionAsyncTask(LocalAttachmentModel model, File output) {
        attachmentModel = model;
        outputFile = output;
    }

    public void setListener(PngToJpegConversionListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // The model's mimeType is switched to JPEG before decoding begins, so it stays changed
            // even when the conversion then fails.
            attachmentModel.mimeType = LocalAttachmentModel.MIME_TYPE_JPEG;
            File input = new File(attachmentModel.realPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream inputStream = new FileInputStream(input);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, outputStream);
        } catch (Exception ex) {
            return ex;
        }
        return outputFile;
    }

    /**
     * The result is either the output file or the caught exception, and an instanceof check picks
     * the matching listener method.
     */
    @Override
    protected void onPostExecute(Object file) {
        if (file instanceof Exception)
            listener.onFailure((Exception) file);
        else
            listener.onSuccess((File) file);
    }

    public interface PngToJpegConversionListener {
        public void onSuccess(File file);

        public void onFailure(Exception ex);
    }
}
