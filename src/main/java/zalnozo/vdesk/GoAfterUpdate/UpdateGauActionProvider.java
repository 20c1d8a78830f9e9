/*
 * Builds network actions for update gaus and tracks whether one has succeeded. Each action records
 * the gau, sends a tool call request through the request manager with a wrapping listener, then
 * notifies the started listener. The wrapper sets updateWasCalled on success before handing the
 * result on to the outer listener; GauHandler reads that flag as its refresh signal and resets it.
 */
package zalnozo.vdesk.GoAfterUpdate;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.GauCallToolRequest;

public class UpdateGauActionProvider extends BaseNetworkGauActionProvider<ToolResponseModel> {
    /**
     * Starts false and stays true across later requests until setUpdateWasCalled(false); a failed
     * request leaves it unchanged.
     */
    private boolean updateWasCalled = false;
    public boolean wasUpdateCalled() {
        return updateWasCalled;
    }

    public UpdateGauActionProvider(SpiceManager spiceManager, RequestListener<ToolResponseModel> actionListener) {
        super(spiceManager, actionListener);
    }

    @Override
    public IGauAction generateGauAction(final String gau, final String deafultGau, final Map params, boolean isUpdateGau, final List<ExecutedToolModel> executedToolsList) {
        return new IGauAction() {
            @Override
            public void go(IToolExecutor executor) {
                if(executor.isToolExecutingInitiator()) executedToolsList.clear();
                if(executedToolsList!=null)executedToolsList.add(new ExecutedToolModel(true,gau));

                GauCallToolRequest request = new GauCallToolRequest(gau,deafultGau,params);
                MyRequestListener customListener = new MyRequestListener() {
                    @Override
                    public void onSuccess() {
                        UpdateGauActionProvider.this.updateWasCalled = true;
                    }
                };
                customListener.setOuterRequestListener(getRequestListener());
                // The request library runs the request asynchronously, so the started notification
                // below fires before any success or failure callback.
                getSpiceManager().execute(request,customListener);
                IOnNetworkGauStartedListener onActionStartedListener = getActionStartedListener();
                if (onActionStartedListener != null) {
                    onActionStartedListener.onStarted(gau);
                }
            }
        };
    }

    public void setUpdateWasCalled(boolean updateWasCalled) {
        this.updateWasCalled = updateWasCalled;
    }

    /**
     * Inner class, so each instance can set the enclosing provider's flag; subclasses supply
     * onSuccess.
     */
    public abstract class MyRequestListener implements RequestListener<ToolResponseModel>
    {
        private RequestListener<ToolResponseModel> outerRequestListener;
        public abstract void onSuccess();
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if(outerRequestListener!=null)outerRequestListener.onRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(ToolResponseModel toolResponseModel) {
            // onSuccess runs first so the update flag is already set when the outer success
            // handler runs; failures are only passed through.
            onSuccess();
            if(outerRequestListener!=null)outerRequestListener.onRequestSuccess(toolResponseModel);
        }
        public void setOuterRequestListener(RequestListener<ToolResponseModel> listener)
        {
            this.outerRequestListener = listener;
        }
    }
}
