/*
 * Requests one page of the plain document list. loadResponse sends the page size, page number,
 * filter map and current SID through fetchDocumentList. The parser given to the constructor
 * converts the ResponseObj, and its class becomes the request's result type. Because the
 * constructor reads the parser's class, a null parser is not allowed.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class DocumentListRequest<ParsedResponse> extends MyRetrofitRequest<ParsedResponse,ResponseObj> {

    /**
     * One static value is shared by all instances and replaced globally by setRequestCacheKey. Its
     * default matches DocumentListExtendedRequest's key.
     */
    public static String REQUEST_CACHE_KEY = "documentSearchResult";

    private final int pageNumber;
    private final Map<String, String> params;
    private final int numberOfDocumentsOnPage;


    public DocumentListRequest(int pageNumber, Map<String, String> params, int numberOfDocumentsOnPage, IServerResponseParser<ResponseObj, ParsedResponse> parser) {
        super(parser.getParsedClass(),parser);
        this.pageNumber = pageNumber;
        // The caller's map is kept as is, not copied.
        this.params = params;
        this.numberOfDocumentsOnPage = numberOfDocumentsOnPage;
    }

    @Override
    public ResponseObj loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchDocumentList(VDeskAPIStaticParameters.getFetchDocumentList(), SidProvider.getInstance().getSID(), numberOfDocumentsOnPage, pageNumber, params);
    }


    public static void setRequestCacheKey(String requestCacheKey) {
        REQUEST_CACHE_KEY = requestCacheKey;
    }
}
