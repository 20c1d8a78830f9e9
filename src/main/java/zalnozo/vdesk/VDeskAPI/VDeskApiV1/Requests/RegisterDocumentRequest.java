/*
 * Registers a new document of the given type, with source and description text. The server's
 * ResponseObj is returned unparsed. Because parseResponse returns its input, the null parser given
 * to the base constructor is never used.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class RegisterDocumentRequest extends MyRetrofitRequest<ResponseObj,ResponseObj> {

    private final int documentTypeId;
    private final String source;
    private final String description;

    public RegisterDocumentRequest(int documentTypeId, String source, String description) {
        super(ResponseObj.class, null);
        this.documentTypeId = documentTypeId;
        this.source = source;
        this.description = description;
    }

    @Override
    public ResponseObj loadResponse() throws Exception {
        // The type id is sent as a decimal string; for example, 7 becomes "7".
        return VDeskApiProvider.getApi().registerNewDocument(VDeskAPIStaticParameters.getRegisterNewDocument(), SidProvider.getInstance().getSID(), Integer.toString(documentTypeId), source, description);
    }

    @Override
    public ResponseObj parseResponse(ResponseObj response) {
        return response;
    }
}
