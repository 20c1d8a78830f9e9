/*
 * Submits a form page and its value map with sendFormulageSimple and returns the
 * FormulageResponseModel; unlike FileFormulageRequest it is a blocking call, so the base class's
 * SID refresh and single retry apply directly.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.FormulageResponseModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class FormulageRequest extends SimpleNewRetrofitRequest<FormulageResponseModel>
{
    private final String page;
    private final Map<String, Object> valuesMap;

    public FormulageRequest(String page, Map<String, Object> valuesMap)
    {
        super(FormulageResponseModel.class);

        this.page = page;
        this.valuesMap = valuesMap;
    }

    @Override
    protected FormulageResponseModel loadResponse() throws Exception
    {
        return VDeskApiProvider.getApi().sendFormulageSimple(SidProvider.getInstance().getSID(), page, valuesMap);
    }
}
