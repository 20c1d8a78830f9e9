/*
 * Fetches the WorkitemColumnModel, using only the fixed parameter from VDeskAPIStaticParameters
 * and the current SID.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class WorkitemFieldsRequest extends SimpleNewRetrofitRequest<WorkitemColumnModel>
{
    /**
     * No constructor arguments, so every instance sends the same request apart from the SID.
     */
    public WorkitemFieldsRequest()
    {
        super(WorkitemColumnModel.class);
    }

    @Override
    protected WorkitemColumnModel loadResponse() throws Exception
    {
        return VDeskApiProvider.getApi().getWorkitemFieldsData(VDeskAPIStaticParameters.getWorkitemFields(), SidProvider.getInstance().getSID());
    }
}
