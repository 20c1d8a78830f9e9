/*
 * Fetches grid data for a page with the current SID; opage and oparams are sent as given, while
 * FormSearchGridDataSourceRequest builds oparams from a map.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.GridDataSourceModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class GridDataSourceRequest extends SimpleNewRetrofitRequest<GridDataSourceModel>
{
    private String page;
    private String opage;
    private String oparams;

    public GridDataSourceRequest(String page, String opage, String oparams)
    {
        super(GridDataSourceModel.class);

        this.page = page;
        this.opage = opage;
        // No encoding is applied here, so callers pass oparams ready to send.
        this.oparams = oparams;
    }

    @Override
    protected GridDataSourceModel loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchGridDataSource(SidProvider.getInstance().getSID(), page, opage, oparams);
    }
}
