/*
 * Logs out the current SID. SID refreshing is turned off, so an unauthorized reply propagates
 * instead of causing a new SID to be fetched for a session that is being ended.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.ResponseError;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class LogoutRequest extends MyRetrofitRequest<Object,ResponseError> {

    public LogoutRequest() {
        super(Object.class, null);
        setRefreshingSidEnabled(false);
    }

    @Override
    public Object parseResponse(ResponseError response) {
        return response;
    }

    @Override
    public ResponseError loadResponse() throws Exception {
        // The server's reply is discarded.
        VDeskApiProvider.getApi().logout(VDeskAPIStaticParameters.getLogoutParams(), SidProvider.getInstance().getSID());
        // Verification and parseResponse then run on this new instance, not on anything the server
        // sent.
        return new ResponseError();
    }
}
