/*
 * Handles the work item count response: a non-null error is logged, otherwise the result text is
 * parsed as an int and passed to the wrapped listener. Request failures and any exception while
 * handling, such as non-numeric text, are only logged.
 */
package zalnozo.vdesk.Modules.NavigationDrawer.Requests;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Modules.NavigationDrawer.Interfaces.IWorkItemCountListener;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;

public abstract class FetchWorkItemCountListener implements RequestListener<SimpleResult> {
    private IWorkItemCountListener listener;

    public FetchWorkItemCountListener(IWorkItemCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.e(Commons.Tag, "FetchWorkItemCountListener:onRequestFailure: " + spiceException.getMessage());
    }

    @Override
    public void onRequestSuccess(SimpleResult simpleResult) {
        try {

            if(simpleResult.error != null)
            {
                Log.e(Commons.Tag, "FetchWorkItemCountListener:onRequestSuccess:simpleResult: " + simpleResult.error);

            }
            else
            {
                // Integer.parseInt throws for null or non-numeric text such as "12a", which the
                // catch below logs, so the listener is not called.
                int count = Integer.parseInt(simpleResult.result);
                listener.onWorkItemCountFetched(count);
            }
        } catch (Exception ex) {
            Log.e(Commons.Tag, "FetchWorkItemCountListener:onRequestSuccess: " + ex.getMessage());
        }

    }

    public abstract void onFetched();
}
