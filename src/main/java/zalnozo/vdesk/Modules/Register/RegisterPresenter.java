/*
 * Registers a document on the server, then uploads its attachments one at a time through a
 * RoboSpice SpiceManager, which setSpiceManager must supply before either registerDocument runs.
 * Both registerDocument variants reset the byte counters and the sent list, then send a
 * registration request. Its listener stores the returned document id and calls sendImagePart,
 * whose upload listener moves the head of attachments into sendAttachments and repeats until the
 * list is empty, then navigates home. PNG attachments are first converted into a temporary JPEG
 * file. The presenter also creates camera output files and builds attachment models from
 * mCurrentPhotoPath.
 */
package zalnozo.vdesk.Modules.Register;

import android.net.Uri;
import android.os.Environment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zalnozo.vdesk.Utils.FileUtils;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.CountingTypedFile;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ProgressListener;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.RegisterDocumentRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.UploadDocumentImageRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.RegisterDocumentViaOptionRequest;

public class RegisterPresenter implements IRegisterPresenter {
    private IRegisterView mainView;
    /**
     * Used only by the registerDocument variant that takes a description.
     */
    private int documentTypeId;
    private String mCurrentPhotoPath;
    private RequestListener<ResponseObj> registerListener;
    private RequestListener<RegisterDocumentModel> registerDocListener;
    /**
     * The caller's list itself, used as a queue: its head is removed after each accepted upload,
     * so the caller's list shrinks as uploads finish.
     */
    private List<LocalAttachmentModel> attachments;
    /**
     * Attachments the server has accepted so far; its size plus one is the number of the image
     * being sent.
     */
    private List<LocalAttachmentModel> sendAttachments;
    private String documentId;
    private SpiceManager spiceManager;

    /**
     * Bytes sent so far of the current file; previousBytes holds the total of files already
     * finished.
     */
    private Long attachmentsBytes;
    private Long previousBytes;

    /**
     * Both listeners are built once here and reused by every registration.
     */
    public RegisterPresenter(IRegisterView mainView, int documentTypeId){
        this.mainView = mainView;
        this.documentTypeId = documentTypeId;
        initializeRegisterListener();
        initializeOptionRegisterListener();
    }

    private void initializeRegisterListener(){
        registerListener = new RequestListener<ResponseObj>(){
            @Override
            public void onRequestSuccess(ResponseObj response) {
                try {
                    // A non-empty error list counts as a registration failure even though the
                    // request itself succeeded.
                    if(response.error != null && response.error.size() > 0){
                        mainView.dismissProgressDialog();
                        mainView.showDocumentRegisteringFailure();
                    }
                    else{
                        // With no attachments, registration alone completes the flow.
                        if(attachments.size() > 0){
                            String id=response.result;

                            if(id != null)
                            {
                                documentId = id;
                                // Start sending attachments
                                sendImagePart();
                            }
                        }
                        else{
                            mainView.dismissProgressDialog();
                            mainView.navigateHome();
                        }
                    }
                }
                catch (Exception exc){
                    // Any exception thrown here, including from the synchronous part of
                    // sendImagePart, is shown as an attachment-sending failure.
                    mainView.dismissProgressDialog();
                    mainView.showAttachmentSendingFailure();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.dismissProgressDialog();
                mainView.showDocumentRegisteringFailure();
            }
        };
    }

    private void initializeOptionRegisterListener(){
        registerDocListener = new RequestListener<RegisterDocumentModel>(){

            @Override
            public void onRequestSuccess(RegisterDocumentModel response) {
                try{
                    // This response carries no error list; the document id is read from the model
                    // instead.
                    if(attachments.size() > 0){
                        String id=response.getDocumentId();

                        if(id != null)
                        {
                            documentId = id;
                            // Start sending attachments
                            sendImagePart();
                        }
                    }
                    else{
                        mainView.dismissProgressDialog();
                        mainView.navigateHome();
                    }
                }
                catch (Exception exc){
                    mainView.dismissProgressDialog();
                    mainView.showAttachmentSendingFailure();
                }
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                mainView.dismissProgressDialog();
                mainView.showDocumentRegisteringFailure();
            }
        };
    }

    private void sendImagePart(){
        // Both strings are fixed before the upload starts, and sent plus remaining stays constant.
        // Example: with 3 attachments, after the first is accepted sendAttachments has 1 and
        // attachments has 2, giving image "2" of "3".
        final String imageNumberString=Integer.toString(sendAttachments.size() + 1);
        final String imageTotalString=Integer.toString(sendAttachments.size() + attachments.size());
        // Get the first
        final LocalAttachmentModel finalAttachmentModel = attachments.get(0);

        ProgressListener finalListener=new ProgressListener() {
            @Override
            public void transferred(long l) {
                attachmentsBytes = l;
                mainView.showProgressAttachmentsContent(imageNumberString, imageTotalString, FileUtils.humanReadableByteCount(attachmentsBytes + previousBytes));
            }
        };
        // Only image/png attachments go through conversion; any other MIME type is uploaded from
        // realPath as is.
        if(finalAttachmentModel.mimeType.equals("image/png")){

            File tempFile = null;
            try
            {
                // createImageFile also overwrites mCurrentPhotoPath with this temp file's path,
                // replacing any camera photo path held there.
                tempFile = createImageFile();
            } catch (IOException ex) {
                // When the temp file cannot be created, nothing is uploaded and the progress
                // dialog is dismissed.
                mainView.dismissProgressDialog();
                mainView.showFileCreationFailure();
            }
            // If there was no previous error
            if(tempFile != null)
            {
                // The converted image is written into tempFile, and the outcome arrives through
                // the listener set below.
                PngToJpegConversionAsyncTask conversionTask=new PngToJpegConversionAsyncTask(finalAttachmentModel, tempFile);
                conversionTask.setListener(new PngToJpegConversionAsyncTask.PngToJpegConversionListener() {
                    @Override
                    public void onSuccess(File result) {
                        // The converted file is sent as image/jpeg, matching its converted content.
                        spiceManager.execute(new UploadDocumentImageRequest(documentId, imageNumberString, imageTotalString, new CountingTypedFile("image/jpeg", result, finalListener)), getAddAttachmentListener());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mainView.dismissProgressDialog();
                        mainView.showImageConversionFailure();
                    }
                });
                conversionTask.execute();
            }
        }
        else{
            // The attachment's own MIME type is passed unchanged as the upload's content type.
            File attachmentFile = new File(finalAttachmentModel.realPath);
            spiceManager.execute(new UploadDocumentImageRequest(documentId, imageNumberString, imageTotalString, new CountingTypedFile(finalAttachmentModel.mimeType, attachmentFile, finalListener)), getAddAttachmentListener());
        }
    }

    private RequestListener<SimpleResult> getAddAttachmentListener(){
        return new RequestListener<SimpleResult>(){
            @Override
            public void onRequestSuccess(SimpleResult simpleResult) {
                // On acceptance the head moves to the sent list, the current file's bytes roll
                // into previousBytes, and the counter resets before the next file starts. Example:
                // previousBytes 1000 and attachmentsBytes 500 become 1500 and 0.
                LocalAttachmentModel model = attachments.get(0);
                sendAttachments.add(model);
                attachments.remove(0);
                previousBytes += attachmentsBytes;
                attachmentsBytes = Long.valueOf(0);
                if(attachments.size() > 0)
                    sendImagePart();
                else{
                    mainView.dismissProgressDialog();
                    mainView.navigateHome();
                }

            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failure ends the chain: files already accepted stay in sendAttachments and the
                // rest stay in attachments.
                mainView.dismissProgressDialog();
                mainView.showAttachmentSendingFailure();
            }
        };
    }

    /**
     * Creates an empty temporary .jpg in the public Pictures directory and records its absolute
     * path in mCurrentPhotoPath.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName, ".jpg", storageDir);

        // Save the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onCreateImageMenuClick() {
        File photoFile = null;
        try
        {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // A creation failure is reported to the view, and photoFile stays null so no capture
            // starts.
            mainView.showFileCreationFailure();
        }
        // If there was no previous error
        if(photoFile != null)
        {
            mainView.startImageCapture(Uri.fromFile(photoFile));
        }
    }

    @Override
    public LocalAttachmentModel getCurrentImageAttachmentModel(){
        // Reads mCurrentPhotoPath, which createImageFile or setCurrentPhotoPath must have set; the
        // size is that of the file at call time.
        File attachmentFile = new File(mCurrentPhotoPath);
        LocalAttachmentModel attachment=new LocalAttachmentModel();
        attachment.uriPath = "file://" + mCurrentPhotoPath;
        attachment.realPath = mCurrentPhotoPath;
        attachment.fileName=attachmentFile.getName();
        attachment.type = LocalAttachmentModel.MediaType.Image;
        attachment.mimeType = "image/jpeg";
        attachment.fileSize=FileUtils.humanReadableByteCount(attachmentFile.length());
        return attachment;
    }

    @Override
    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    @Override
    public void setCurrentPhotoPath(String photoPath) {
        mCurrentPhotoPath = photoPath;
    }

    @Override
    public void registerDocument(String subject, String description, List<LocalAttachmentModel> attachments) {
        this.attachments = attachments;
        // The counters are reset per registration because the upload listeners accumulate into
        // them across files.
        attachmentsBytes = previousBytes = Long.valueOf(0);
        // Starts empty, sized for every attachment of this registration.
        sendAttachments = new ArrayList<LocalAttachmentModel>(attachments.size());
        this.spiceManager.execute(new RegisterDocumentRequest(this.documentTypeId, subject, description), registerListener);
    }

    @Override
    public void registerDocument(String subject, List<LocalAttachmentModel> attachments, String optionId){
        this.attachments = attachments;
        attachmentsBytes=previousBytes=Long.valueOf(0);
        sendAttachments = new ArrayList<LocalAttachmentModel>(this.attachments.size());
        this.spiceManager.execute(new RegisterDocumentViaOptionRequest(optionId, subject), registerDocListener);
    }

    @Override
    public void setSpiceManager(SpiceManager spiceManager) {
        // Both registerDocument variants and every upload go through this manager, so it must be
        // set before any of them runs.
        this.spiceManager = spiceManager;
    }

}
