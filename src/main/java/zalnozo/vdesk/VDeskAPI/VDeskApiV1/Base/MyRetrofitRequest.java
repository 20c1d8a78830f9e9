/*
 * Base class for V1 API requests. loadDataFromNetwork asks the subclass for a raw response, checks
 * it with ResponseVerifier, and passes it to parseResponse, which by default hands it to the
 * injected parser. When the check throws UnauthorizedException and refreshing is enabled, it
 * fetches a new SID, stores it in the shared SidProvider, and loads and checks once more. A second
 * failure propagates, so there is at most one retry. Y is bounded by ResponseError so the verifier
 * can read its error map.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApi;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ResponseError;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;

public abstract class MyRetrofitRequest<T,Y extends ResponseError> extends RetrofitSpiceRequest<T,VDeskApi> {

    private boolean refreshingSidEnabled = true;
    /**
     * This may be null when a subclass overrides parseResponse, because the base class reads it
     * only there.
     */
    protected IServerResponseParser<Y,T> parser;

    protected MyRetrofitRequest(Class<T> clazz,IServerResponseParser<Y,T> _parser) {
        super(clazz, VDeskApi.class);
        parser=_parser;
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        Y rawResponse;
        try {
            rawResponse = loadResponse();
            ResponseVerifier.verifyVDeskV1Response(rawResponse);
        }catch(UnauthorizedException e){
            if(refreshingSidEnabled) {
                // This must run before the second loadResponse, since subclasses read the SID from
                // SidProvider at call time.
                fetchNewSid();
                rawResponse=loadResponse();
                ResponseVerifier.verifyVDeskV1Response(rawResponse);
            }else{
                throw e;
            }
        }catch(Exception e){
            throw e;
        }
        return parseResponse(rawResponse);
    }

    private void fetchNewSid() throws Exception {
        String sid = SidProvider.getInstance().fetchSID();
        // A null or empty SID leaves the stored one in place, so the retry sends the old SID
        // again.
        if(sid!=null && sid.length()>0){
            SidProvider.getInstance().setSID(sid);
        }
    }

    protected T parseResponse(Y rawResponse){
        return parser.parse(rawResponse);
    }

    protected abstract Y loadResponse() throws Exception;

    @Override
    public VDeskApi getService() {
        throw new RuntimeException("Do not use method RetrofitSpiceRequest.getService() in requests! Use VDeskApiProvider.getApi() instead.");
    }

    public void setRefreshingSidEnabled(boolean b){
        refreshingSidEnabled =b;
    }
}
