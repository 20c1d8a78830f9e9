/*
 * Loads the data of one document by id, sending the SID current at load time. The ResponseObj is
 * converted through the supplied parser, whose class becomes the request's result class.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class FetchDocumentDataRequest<ParsedResponse> extends MyRetrofitRequest<ParsedResponse,ResponseObj> {

    /**
     * The id is forwarded to the server unchanged, with no check for null or empty.
     */
    private String documentId;

    public FetchDocumentDataRequest(String documentId, IServerResponseParser<ResponseObj,ParsedResponse> parser) {
        super(parser.getParsedClass(),parser);
        this.documentId=documentId;
    }

    @Override
    public ResponseObj loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchDocumentData(VDeskAPIStaticParameters.getFetchDocumentDataParams(), SidProvider.getInstance().getSID(), documentId);
    }
}
