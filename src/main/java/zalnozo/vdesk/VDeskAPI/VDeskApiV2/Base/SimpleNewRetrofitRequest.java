/*
 * Blocking base for the app's RoboSpice requests: loadDataFromNetwork runs the subclass's
 * loadResponse, and on UnauthorizedException fetches a new SID through SidProvider and calls
 * loadResponse once more. Subclasses read the SID from SidProvider inside loadResponse, so the
 * retry sends the newly stored one.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApi;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;

public abstract class SimpleNewRetrofitRequest<T> extends RetrofitSpiceRequest<T, VDeskApi>
{
    /**
     * When false, an UnauthorizedException goes straight to the caller with no SID refresh.
     */
    protected boolean refreshingSidEnabled = true;

    public SimpleNewRetrofitRequest(Class<T> clazz)
    {
        super(clazz, VDeskApi.class);
    }

    @Override
    public T loadDataFromNetwork() throws Exception
    {
        try
        {
            return loadResponse();
        }
        catch (UnauthorizedException e)
        {
            if (!refreshingSidEnabled)
                throw e;

            // Only one retry: a second UnauthorizedException from the next line propagates.
            fetchNewSid();
            return loadResponse();
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    protected void fetchNewSid() throws Exception
    {
        String newSid = SidProvider.getInstance().fetchSID();

        // A null or empty SID is not stored, so the retry runs with the old SID.
        if(newSid!=null && newSid.length()>0)
            SidProvider.getInstance().setSID(newSid);
    }

    @Override
    public VDeskApi getService()
    {
        throw new RuntimeException("Do not use method RetrofitSpiceRequest.getService() in requests! Use VDeskApiProvider.getApi() instead.");
    }

    public void setRefreshingSidEnabled(boolean refreshingSidEnabled)
    {
        this.refreshingSidEnabled=refreshingSidEnabled;
    }

    protected abstract T loadResponse() throws Exception;
}
