/*
 * Fetches a list of desk work items through the shared API provider, sending fixed listing
 * parameters, the caller's oparams and the current session id, and returns them as a wrapped items
 * model.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class WorkitemListdsRequest extends SimpleNewRetrofitRequest<WrappedDeskItemsModel> {

    private String oparams;
    private int page;
    static final String defaultOparams = "grid_rows=10&grid_page=";

    public WorkitemListdsRequest(String oparams) {
        // Passes the result model class to the base request.
        super(WrappedDeskItemsModel.class);
        this.oparams = oparams;
    }

    @Override
    protected WrappedDeskItemsModel loadResponse() throws Exception {
        // The session id is read on each load rather than at construction, so a later SID is used.
        return VDeskApiProvider.getApi().fetchWorkItemList(VDeskAPIStaticParameters.getWorkitemListdsParams(),
                oparams,
                SidProvider.getInstance().getSID());
    }
}
