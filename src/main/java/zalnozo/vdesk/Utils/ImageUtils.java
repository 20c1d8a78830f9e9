/*
 * Bitmap helpers: decoding from Base64, raw bytes or a file path, rotating by an angle, and saving
 * as PNG. They also start an ImageRotatorTask, which combines loading, rotating and saving off the
 * UI thread.
 */
package zalnozo.vdesk.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Angles in degrees for rotateBitmap; on Android's downward y axis, negative values turn
     * counter-clockwise.
     */
    public static float ROTATE_LEFT_ANGLE = -90;
    public static float ROTATE_RIGHT_ANGLE = 90;

    public static Bitmap convertToBitmap(String base64Image){

        // Malformed Base64 input makes decode throw IllegalArgumentException.
        return convertToBitmap(Base64.decode(base64Image, Base64.DEFAULT));
    }
    public static Bitmap convertToBitmap(byte[] bytes){

        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap getBitmap(String pictureAbsolutePath){

        File file = new File(pictureAbsolutePath);

        // A missing file returns null here, and an undecodable one gives null from decodeFile.
        if (file.exists())
        {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return null;
    }

    public static Bitmap rotateBitmap(Bitmap original, float angle){

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        int width = original.getWidth();
        int height = original.getHeight();
        // Filtering smooths the rotated pixels. A 90 degree turn of a 400 by 300 bitmap gives 300
        // by 400; other angles enlarge the bounds to fit the turned corners.
        return Bitmap.createBitmap(
                    original, 0, 0, width, height, matrix, true
        );
    }

    public static void rotateAndSaveImageAsync(String sourcePath, String fileName, String targetDirectory, float angle, ImageRotatorTask.OnImageRotatedListener onImageRotatedListener){

        // AsyncTask.execute has to be called from the UI thread, and the listener is called back
        // there.
        new ImageRotatorTask(sourcePath, fileName, targetDirectory, angle, onImageRotatedListener).execute();
    }

    public static boolean saveBitmap(Bitmap bitmap, String directory, String fileName){

        // Plain concatenation, so directory must end with a separator; for example, "/a/b/" and
        // "x.png" give "/a/b/x.png".
        String fullPathToSave = directory + fileName;

        File filePath = new File(directory);
        FileOutputStream out = null;
        boolean saved = false;
        try {

            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            File file = new File(fullPathToSave);
            if (file.exists()) {
                // Deletes an older file first, so the new image replaces it entirely.
                file.delete();
            }
            out = new FileOutputStream(fullPathToSave);

            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed close counts as a failed save
                return false;
            }
        }
        return saved;
    }
}
