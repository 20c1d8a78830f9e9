/*
 * RoboSpice service whose server URL comes from the installed settings provider, so
 * ApiSettingsProvider.initialize must run first.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

public class VDeskRestService extends RetrofitGsonSpiceService {

    @Override
    protected String getServerUrl() {
        return ApiSettingsProvider.getInstance().getServerAddress();
    }

}
