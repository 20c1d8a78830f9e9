/*
 * Registers a new document from a scan for the chosen option and returns a RegisterDocumentModel,
 * sending the fixed parameter from VDeskAPIStaticParameters and the current SID.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.Modules.Register.RegisterDocumentModel;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class RegisterDocumentViaOptionRequest extends SimpleNewRetrofitRequest<RegisterDocumentModel>
{
    private String option;
    private String source;

    public RegisterDocumentViaOptionRequest(String option, String source)
    {
        super(RegisterDocumentModel.class);

        this.option = option;
        this.source = source;
    }

    @Override
    protected RegisterDocumentModel loadResponse() throws Exception {
        // As a blocking call, an UnauthorizedException here gets one SID refresh and retry in the
        // base class.
        return VDeskApiProvider.getApi().registerNewDocumentFromScan(VDeskAPIStaticParameters.getRegisterNewDocumentFromScan(), SidProvider.getInstance().getSID(), option);
    }
}
