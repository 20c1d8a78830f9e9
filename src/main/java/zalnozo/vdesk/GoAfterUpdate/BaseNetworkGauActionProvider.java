/*
 * Holds the shared state for actions that run a gau as a network request: the request manager that
 * executes it, the listener that receives the result, and an optional listener told once a request
 * has been started. Subclasses read these through the protected getters when they build their
 * actions.
 */
package zalnozo.vdesk.GoAfterUpdate;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauActionProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;

public abstract class BaseNetworkGauActionProvider <T> implements IGauActionProvider {
    private RequestListener<T> actionListener;
    private IOnNetworkGauStartedListener actionStartedListener;
    private SpiceManager spiceManager;

    public BaseNetworkGauActionProvider(SpiceManager spiceManager, RequestListener<T> actionListener)
    {
        this.spiceManager = spiceManager;
        this.actionListener = actionListener;
    }

    protected SpiceManager getSpiceManager()
    {
        return spiceManager;
    }

    protected RequestListener getRequestListener()
    {
        return actionListener;
    }

    protected IOnNetworkGauStartedListener getActionStartedListener() { return actionStartedListener; }

    /**
     * Can be set after construction; until then getActionStartedListener returns null and
     * subclasses skip the started notification.
     */
    public void setOnActionStartedListener(IOnNetworkGauStartedListener actionStartedListener)
    {
        this.actionStartedListener = actionStartedListener;
    }
}
