/*
 * Contract a section host activity fulfils so GauParamsHelper's listeners can drive its progress
 * display, error messages and navigation. It also hands out the listeners and GAU actions its
 * sections use.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments;

import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.GAUResponse;

public interface ISectionActivity extends ILocalNavigationProvider {
    void showUpdateToolProgress(String message);
    void showUnexpectedError(String message);
    void showToolFailure(String errorMessage);
    void hideToolProgress();
    /**
     * Called with the GAU page name when no action could be built for it.
     */
    void onUnsupportedGau(String page);
    IGauAction getGauAction(GAUResponse gauResponse);
    IOnNetworkGauStartedListener getOnNetworkActionStartedListener();
    RequestListener<ToolResponseModel> getUpdateRequestListener();
    RequestListener<ToolResponseModel> getWorkItemToolRequestListener();
}
