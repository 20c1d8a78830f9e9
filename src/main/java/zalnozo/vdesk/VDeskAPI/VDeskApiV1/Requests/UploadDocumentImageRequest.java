/*
 * Uploads one document image through the file-sending API, whose call is asynchronous, and turns
 * it back into a blocking load so the base class's verify-and-retry flow still applies.
 * loadResponse starts the upload with the SID, document id, image number, image total and file,
 * each string wrapped in a TypedString. It then waits on a semaphore with no permits. The callback
 * stores either the SimpleResult or the RetrofitError in callbackResultHolder and releases the
 * semaphore. That field and the semaphore are the state shared between the callback and the
 * waiting thread.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import java.util.concurrent.Semaphore;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.CountingTypedFile;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

public class UploadDocumentImageRequest extends MyRetrofitRequest<SimpleResult,SimpleResult> {

    private CountingTypedFile countingTypeFile;
    /**
     * The callback writes this before release and the loader reads it after acquire. The
     * semaphore's release-acquire ordering makes the write visible to the waiting thread.
     */
    private Object callbackResultHolder;
    private String documentId;
    private String imageNumber;
    private String imageTotal;
    /**
     * Each callback adds exactly one permit and each load takes one. After a retry, the second
     * acquire therefore waits for the second upload's callback instead of reusing the first.
     */
    private Semaphore semaphore;


    public UploadDocumentImageRequest(String documentId,String imageNumber,String imageTotal,CountingTypedFile countingTypeFile) {
        super(SimpleResult.class,null);
        this.documentId=documentId;
        this.imageNumber=imageNumber;
        this.imageTotal=imageTotal;
        this.countingTypeFile=countingTypeFile;
        semaphore = new Semaphore(0);
    }

    @Override
    public SimpleResult loadResponse() throws Exception {
        // The SID is read here, so after a refresh the retried upload sends the new one.
        VDeskApiProvider.getFileSendingApi().uploadDocumentImage(VDeskAPIStaticParameters.getUploadDocumentImageParams(), new TypedString(SidProvider.getInstance().getSID()),new TypedString(documentId),new TypedString(imageNumber),new TypedString(imageTotal),countingTypeFile,getDefaultCallback());
        // Blocks until the async upload callback delivers a result or an error
        semaphore.acquire();
        // Retrofit wraps the error handler's exception for async calls; unwrapped, an expired
        // session is retried like a synchronous one.
        if(callbackResultHolder instanceof RetrofitError && ((RetrofitError) callbackResultHolder).getCause() instanceof UnauthorizedException){
            throw (UnauthorizedException) ((RetrofitError) callbackResultHolder).getCause();
        }
        // This check follows the unwrapping step because RetrofitError is itself an Exception;
        // checked first, the unauthorized case would be thrown still wrapped and not retried.
        if(callbackResultHolder instanceof Exception){
            throw (Exception)callbackResultHolder;
        }
        // This is reached only after success, when the holder is the SimpleResult delivered by the
        // callback.
        return (SimpleResult)callbackResultHolder;
    }

    /**
     * Each call builds a new callback, but all of them write to the same holder and semaphore of
     * this request.
     */
    protected Callback<SimpleResult> getDefaultCallback(){
        return new Callback<SimpleResult>() {
                    @Override
                    public void success(SimpleResult simpleResult, Response response) {
                        callbackResultHolder = simpleResult;
                        semaphore.release();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        callbackResultHolder = error;
                        semaphore.release();
                    }
        };
    }

    @Override
    public SimpleResult parseResponse(SimpleResult response) {
        return response;
    }
}
