/*
 * Fetches the DocumentOptionTypesModel for one permission string, sending the fixed scan-types
 * parameter from VDeskAPIStaticParameters and the current SID.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.Modules.Search.Types.DocumentOptionTypesModel;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class DocumentOptionTypesRequest extends SimpleNewRetrofitRequest<DocumentOptionTypesModel> {

    private final String permission;

    public DocumentOptionTypesRequest(String permission) {
        super(DocumentOptionTypesModel.class);
        this.permission = permission;
    }

    @Override
    protected DocumentOptionTypesModel loadResponse() throws Exception {
        // The SID is read on each call, so the base class's retry after a SID refresh sends the
        // new one.
        return VDeskApiProvider.getApi().fetchDocumentScanTypes(VDeskAPIStaticParameters.getFetchDocumentScanTypes(), SidProvider.getInstance().getSID(), permission);
    }
}
