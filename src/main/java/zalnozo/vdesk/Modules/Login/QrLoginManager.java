/*
 * Links QR scanning to login. startQrScanProcess hands this manager to the provider, which returns
 * the scanned text through passQrScanData to the presenter.
 */
package zalnozo.vdesk.Modules.Login;

public class QrLoginManager implements IQrLoginManager {

    private final IQrLoginProvider loginProvider;
    private final ILoginPresenter loginPresenter;

    public QrLoginManager(IQrLoginProvider loginProvider, ILoginPresenter loginPresenter) {
        this.loginProvider = loginProvider;
        this.loginPresenter = loginPresenter;
    }

    @Override
    public void startQrScanProcess(){
        loginProvider.runQrScanActivity(this);
    }

    @Override
    public void passQrScanData(String scanData) {
        loginPresenter.startQrLoginProcess(scanData);
    }
}
