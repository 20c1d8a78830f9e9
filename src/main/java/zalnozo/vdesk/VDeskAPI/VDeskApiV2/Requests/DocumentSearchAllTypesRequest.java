/*
 * Fetches the DynamicSceneModel of the fixed "phone.document.search" page with the current SID,
 * through the same fetchDocumentSearchForm call that DocumentSearchFormRequest makes with a
 * document type id added.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class DocumentSearchAllTypesRequest extends SimpleNewRetrofitRequest<DynamicSceneModel> {

    private static final String documentSearchAllTypesPage = "phone.document.search";

    public DocumentSearchAllTypesRequest() {
        super(DynamicSceneModel.class);
    }

    @Override
    protected DynamicSceneModel loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchDocumentSearchForm(documentSearchAllTypesPage, SidProvider.getInstance().getSID());
    }
}
