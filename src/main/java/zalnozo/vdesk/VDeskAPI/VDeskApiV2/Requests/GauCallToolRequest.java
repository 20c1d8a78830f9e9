/*
 * Calls a tool page through callTool with gauPage, the current SID, defaultGauPage and string
 * parameters, and returns the ToolResponseModel.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class GauCallToolRequest extends SimpleNewRetrofitRequest<ToolResponseModel>
{
    private String gauPage;
    private String defaultGauPage;
    private Map<String, String> params;

    public GauCallToolRequest(String gauPage, String defaultGauPage, Map<String, String> params)
    {
        super(ToolResponseModel.class);

        this.gauPage = gauPage;
        this.defaultGauPage = defaultGauPage;
        this.params = params;
    }

    @Override
    public ToolResponseModel loadResponse() throws Exception
    {
        // Arguments go in the order gauPage, SID, defaultGauPage, params, which must match the
        // VDeskApi callTool signature.
        return VDeskApiProvider.getApi().callTool(gauPage, SidProvider.getInstance().getSID(), defaultGauPage, params);
    }
}
