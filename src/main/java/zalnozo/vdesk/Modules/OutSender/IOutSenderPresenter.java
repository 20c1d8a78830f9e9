/*
 * Presenter contract: call onStart with a started SpiceManager before starting login.
 */
package zalnozo.vdesk.Modules.OutSender;

import com.octo.android.robospice.SpiceManager;

public interface IOutSenderPresenter {
    void onStart(SpiceManager spiceManager);
    void startLoginProcessWithModel();
}
