/*
 * Fetches the search form scene, a DynamicSceneModel, of the fixed "phone.search.form" page for
 * one document type id, sending the current SID.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class DocumentSearchFormRequest extends SimpleNewRetrofitRequest<DynamicSceneModel> {

    private static final String documentSearchFormPage = "phone.search.form";
    private final String documentTypeId;
    /**
     * Static, so a value set through setRequestCacheKey is seen by every later reader of the
     * field, not by one request only.
     */
    public static String REQUEST_CACHE_KEY = "dynamicContainerSearch";

    public DocumentSearchFormRequest(String documentTypeId) {
        super(DynamicSceneModel.class);

        this.documentTypeId = documentTypeId;
    }

    @Override
    protected DynamicSceneModel loadResponse() throws Exception {
        // The SID is read here on each call, so a retry after a SID refresh uses the new one.
        return VDeskApiProvider.getApi().fetchDocumentSearchForm(documentSearchFormPage, SidProvider.getInstance().getSID(), documentTypeId);
    }

    public static void setRequestCacheKey(String requestCacheKey)
    {
        REQUEST_CACHE_KEY = requestCacheKey;
    }
}
