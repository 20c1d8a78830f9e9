/*
 * Requests one page of the extended document list. loadResponse passes the stored page size, page
 * number and filter map, plus the SID current at that moment, to fetchDocumentListExtended. The
 * supplied parser then turns the ResponseObj into the caller's type. The parser must be non-null
 * because the constructor reads its class.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class DocumentListExtendedRequest<ParsedResponse> extends MyRetrofitRequest<ParsedResponse,ResponseObj> {

    /**
     * The key is static and mutable, so setRequestCacheKey changes it for every instance. Its
     * default equals DocumentListRequest's key.
     */
    public static String REQUEST_CACHE_KEY = "documentSearchResult";

    private final int pageNumber;
    private final Map<String, String> params;
    private final int numberOfDocumentsOnPage;


    public DocumentListExtendedRequest(int pageNumber, Map<String, String> params, int numberOfDocumentsOnPage, IServerResponseParser<ResponseObj,ParsedResponse> parser) {
        super(parser.getParsedClass(),parser);
        this.pageNumber = pageNumber;
        // The map is stored by reference, so later changes by the caller show up in a request that
        // has not yet run.
        this.params = params;
        this.numberOfDocumentsOnPage = numberOfDocumentsOnPage;
    }

    @Override
    public ResponseObj loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchDocumentListExtended(VDeskAPIStaticParameters.getFechDocumentListExtended(), SidProvider.getInstance().getSID(), numberOfDocumentsOnPage, pageNumber, params);
    }


    public static void setRequestCacheKey(String requestCacheKey) {
        REQUEST_CACHE_KEY = requestCacheKey;
    }
}
