/*
 * Presenter contract: a data request and a start hook taking a SpiceManager.
 */
package zalnozo.vdesk.Modules.Tools.Pass.PassList;

import com.octo.android.robospice.SpiceManager;

public interface IPassPresenter {
    void requestData();
    void onStarted(SpiceManager manager);
}
