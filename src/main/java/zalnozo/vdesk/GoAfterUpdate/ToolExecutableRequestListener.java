/*
 * Listeners used as executors are never initiators, so actions they run append to the executed
 * tools history rather than clear it.
 */
package zalnozo.vdesk.GoAfterUpdate;

import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;

public abstract class ToolExecutableRequestListener <T> implements RequestListener<T> , IToolExecutor {
    @Override
    public boolean isToolExecutingInitiator(){ return false;}
}
