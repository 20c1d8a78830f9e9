/*
 * Login request returning the LoginResult from the given ISidProvider's fetchLoginResult.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.ISidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class LoginRequest extends SimpleNewRetrofitRequest<LoginResult>
{
    private ISidProvider provider;

    public LoginRequest(ISidProvider provider) {
        super(LoginResult.class);

        this.provider = provider;

        // RoboSpice gets no retry policy, and SID refresh is disabled, so a failed or unauthorized
        // login is reported to the caller at once.
        setRetryPolicy(null);

        setRefreshingSidEnabled(false);
    }

    @Override
    protected LoginResult loadResponse() throws Exception
    {
        return provider.fetchLoginResult();
    }
}
