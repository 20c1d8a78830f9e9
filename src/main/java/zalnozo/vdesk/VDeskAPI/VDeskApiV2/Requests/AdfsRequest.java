/*
 * Login request that returns the LoginResult produced by the given ISidProvider's
 * fetchLoginResult.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;
import zalnozo.vdesk.VDeskAPI.SidManagment.ISidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class AdfsRequest extends SimpleNewRetrofitRequest<LoginResult>
{
    private ISidProvider provider;

    public AdfsRequest(ISidProvider provider) {
        super(LoginResult.class);

        this.provider = provider;

        // A null retry policy stops RoboSpice retrying a failed login, and SID refresh is off, so
        // an UnauthorizedException reaches the caller directly.
        setRetryPolicy(null);

        setRefreshingSidEnabled(false);
    }

    @Override
    protected LoginResult loadResponse() throws Exception
    {
        return provider.fetchLoginResult();
    }
}
