/*
 * Handles images for the attachment screen: it loads thumbnails through a shared ImageLoader,
 * rotates a batch of attachments on a background task, and creates camera output files.
 * onCreateImageClick creates a temporary JPEG file under the public Pictures directory, records
 * its path in mCurrentPhotoPath, and hands its URI to the view to start capture.
 * getCurrentImageAttachmentModel later reads that same path to describe the captured photo, so it
 * must follow a successful create or a setCurrentPhotoPath call. Rotation results and failures are
 * reported back to the view.
 */
package zalnozo.vdesk.Modules.Register;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zalnozo.vdesk.Common.IImageListener;
import zalnozo.vdesk.Utils.FileUtils;
import zalnozo.vdesk.Utils.MultipleImageRotatorTask;

public class RegisterAttachmentPresenter implements IRegisterAttachmentPresenter{
    private IRegisterAttachmentFragmentView mainView;
    private String mCurrentPhotoPath;
    private ImageLoader imageLoader;

    public RegisterAttachmentPresenter(IRegisterAttachmentFragmentView mainView, ImageLoader imageLoader){
        this.mainView = mainView;
        this.imageLoader = imageLoader;
    }

    @Override
    public void getImage(final String imageUri, final ImageView imageView, final IImageListener listener, final IImageListener mainListener) {
        // The cache key combines the URI with the view's current width and height, so the same URI
        // in a view of another size, or one not yet laid out at 0x0, gives a different key.
        String key= MemoryCacheUtils.generateKey(imageUri,new ImageSize(imageView.getWidth(),imageView.getHeight()));

        //Check to see if the resampledImage exists in the image cache, if yes then just do the short way and place directly into the image view
        final IImageListener finalImageListener=(imageLoader.getMemoryCache().keys().contains(key)) ? mainListener : listener;
        // Only completion forwards the bitmap; start, failure and cancellation are ignored, so the
        // chosen listener hears nothing when loading fails.
        ImageLoadingListener loadingListener=new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                finalImageListener.resultBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        };

        // Cancelling the view's pending task first stops a reused view from later receiving the
        // bitmap of an earlier URI.
        imageLoader.cancelDisplayTask(imageView);
        imageLoader.displayImage(imageUri,imageView,loadingListener);
    }

    @Override
    public void rotateAttachments(List<LocalAttachmentModel> attachmentList, File directory, float rotationDegrees){
        // One rotation request per attachment, in list order, each writing its output into the
        // same directory.
        List<MultipleImageRotatorTask.RotateImageModel> params=new ArrayList<MultipleImageRotatorTask.RotateImageModel>(attachmentList.size());
        for (LocalAttachmentModel attachment : attachmentList){
            params.add(new MultipleImageRotatorTask.RotateImageModel(attachment.realPath,attachment.fileName,directory));
        }
        // Start tasks that rotate the images
        MultipleImageRotatorTask rotTask = new MultipleImageRotatorTask(rotationDegrees, params, new MultipleImageRotatorTask.OnImagesRotatedListener() {
            @Override
            public void onSuccess(List<Pair<String, String>> result) {
                // The result pairs are passed to the view unchanged.
                mainView.updateRotatedImages(result);
            }

            @Override
            public void onFailure() {
                mainView.showImageRotationFailure();
            }
        });
        // Start task
        rotTask.execute();
    }

    @Override
    public void onCreateImageClick() {
        // photoFile stays null when creation throws, so no capture is started and nothing is
        // reported.
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {

        }
        // If there was no previous error
        if (photoFile != null) {
            mainView.startImageCapture(Uri.fromFile(photoFile));
        }
    }

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is JPEG_, a second-precision timestamp and an underscore; createTempFile adds
        // a generated part, so two files made in the same second get different names.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile appends the .jpg suffix and throws IOException when the directory cannot
        // be written.
        File image = File.createTempFile(
                imageFileName, ".jpg", storageDir);

        // Save the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public LocalAttachmentModel getCurrentImageAttachmentModel(){
        // mCurrentPhotoPath must be non-null here; the file length is read now, and File.length
        // gives 0 for a file that does not exist yet.
        File attachmentFile = new File(mCurrentPhotoPath);
        LocalAttachmentModel attachment=new LocalAttachmentModel();
        attachment.uriPath = "file://" + mCurrentPhotoPath;
        attachment.realPath = mCurrentPhotoPath;
        attachment.fileName=attachmentFile.getName();
        attachment.type = LocalAttachmentModel.MediaType.Image;
        // The MIME type is fixed to image/jpeg, matching the .jpg suffix given by createImageFile.
        attachment.mimeType = "image/jpeg";
        attachment.fileSize= FileUtils.humanReadableByteCount(attachmentFile.length());
        return attachment;
    }

    @Override
    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    @Override
    public void setCurrentPhotoPath(String photoPath) {
        // Storing a path here lets getCurrentImageAttachmentModel describe a photo whose file was
        // created earlier.
        mCurrentPhotoPath = photoPath;
    }
}
