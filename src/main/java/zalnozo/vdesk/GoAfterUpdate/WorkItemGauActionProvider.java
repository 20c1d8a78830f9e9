/*
 * Builds network actions for gaus found in the handler's network list. Each action resets the
 * executed tools history when run by an initiator, records the gau, sends a tool call request with
 * the gau, default gau and parameters, and notifies the started listener if one is set.
 */
package zalnozo.vdesk.GoAfterUpdate;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.GauCallToolRequest;

public class WorkItemGauActionProvider extends BaseNetworkGauActionProvider<ToolResponseModel> {

    public WorkItemGauActionProvider(SpiceManager spiceManager, RequestListener<ToolResponseModel> actionListener) {
        super(spiceManager, actionListener);
    }

    @Override
    public IGauAction generateGauAction(final String gau, final String deafultGau, final Map params, boolean isUpdateGau, final List<ExecutedToolModel> executedToolsList) {
        return new IGauAction() {
            @Override
            public void go(IToolExecutor executor) {
                if(executor.isToolExecutingInitiator())
                {
                  executedToolsList.clear();
                }
                if(executedToolsList!=null)executedToolsList.add(new ExecutedToolModel(true,gau));

                GauCallToolRequest request = new GauCallToolRequest(gau,deafultGau,params);
                // The outer listener receives the result directly; unlike update actions, no
                // refresh flag is set on success.
                getSpiceManager().execute(request,getRequestListener());
                IOnNetworkGauStartedListener onActionStartedListener = getActionStartedListener();
                if (onActionStartedListener != null) {
                    onActionStartedListener.onStarted(gau);
                }
            }
        };
    }
}
