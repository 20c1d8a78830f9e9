/*
 * Fetches a DynamicSceneModel through fetchMobileTestPage, passing the current SID and the
 * caller's parameter map as given.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DynamicSceneModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class DynamicSceneRequest extends SimpleNewRetrofitRequest<DynamicSceneModel>
{
    /**
     * One static key for the whole class; setRequestCacheKey overwrites it for all later readers.
     */
    public static String REQUEST_CACHE_KEY = "dynamicScene";
    /**
     * Stored by reference, so changes the caller makes to the map show up if loadResponse runs
     * again after a SID refresh.
     */
    private final Map<String, Object> params;

    public DynamicSceneRequest(Map<String, Object> params) {
        super(DynamicSceneModel.class);

        this.params = params;
    }

    @Override
    protected DynamicSceneModel loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchMobileTestPage(SidProvider.getInstance().getSID(), params);
    }

    public static void setRequestCacheKey(String requestCacheKey)
    {
        REQUEST_CACHE_KEY = requestCacheKey;
    }
}
