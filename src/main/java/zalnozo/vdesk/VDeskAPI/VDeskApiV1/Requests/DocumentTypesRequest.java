/*
 * Fetches the document types for the given permission string. The SID is read each time
 * loadResponse runs, so a retry after a SID refresh sends the new one. The non-null parser passed
 * in converts the ResponseObj to the caller's type.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class DocumentTypesRequest<ParsedResponse> extends MyRetrofitRequest<ParsedResponse,ResponseObj> {

    /**
     * The key is static, so setRequestCacheKey changes it for every instance at once.
     */
    public static String REQUEST_CACHE_KEY = "documentTypesRequest";
    private String permission;

    public DocumentTypesRequest(String _permission, IServerResponseParser<ResponseObj,ParsedResponse> parser) {
        super(parser.getParsedClass(),parser);
        permission = _permission;
    }

    @Override
    public ResponseObj loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchDocumentTypes(VDeskAPIStaticParameters.getFetchDocumentTypes(), SidProvider.getInstance().getSID(), permission);
    }

    public static void setRequestCacheKey(String requestCacheKey) {
        REQUEST_CACHE_KEY = requestCacheKey;
    }
}
