/*
 * Background task that loads an image file, rotates it by a given angle and writes the result as a
 * JPEG into a public external storage directory. It then reports the new path, or a failure, to a
 * listener on the UI thread. doInBackground returns null for any failure, and onPostExecute turns
 * that into onFailure.
 */
package zalnozo.vdesk.Utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import zalnozo.vdesk.Common.Commons;

public class ImageRotatorTask extends AsyncTask <Void, Void, String>{

    private OnImageRotatedListener onImageRotatedListener;
    private String sourcePath;
    private String targetDirectory;
    private String fileName;
    private float angle;

    public ImageRotatorTask(String sourcePath, String fileName, String targetDirectory, float angle, OnImageRotatedListener onImageRotatedListener){

        this.sourcePath = sourcePath;
        this.targetDirectory = targetDirectory;
        this.fileName = fileName;
        this.angle = angle;
        this.onImageRotatedListener = onImageRotatedListener;

    }

    @Override
    protected String doInBackground(Void... voids) {

        try{
            // A missing file gives a null bitmap, which makes the rotation throw and ends in the
            // catch.
            Bitmap original = ImageUtils.getBitmap(sourcePath);

            Bitmap rotated = ImageUtils.rotateBitmap(original, angle);

            File storageDir = Environment.getExternalStoragePublicDirectory(targetDirectory);
            // createTempFile inserts generated characters between fileName and ".jpg", so each run
            // yields a new file. A prefix shorter than three characters throws and leads to
            // onFailure.
            File image = File.createTempFile(fileName, ".jpg", storageDir);

            String path = image.getAbsolutePath();

            FileOutputStream out = new FileOutputStream(image.getAbsolutePath());

            try {
                // Quality 100 asks for the least JPEG compression loss; the stream is closed even
                // if compress throws.
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }

            return path;
        }
        catch (Exception e){
            // String.valueOf turns an exception without a message into the text "null".
            Log.e(Commons.Tag, String.valueOf(e.getLocalizedMessage()));

            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        if (s!=null)
        {
            onImageRotatedListener.onSuccess(s);
        }else{
            onImageRotatedListener.onFailure();
        }
    }

    public interface OnImageRotatedListener{

        void onSuccess(String path);
        void onFailure();
    }
}
