/*
 * Launches the QR scan activity, passing the manager that receives the scanned data.
 */
package zalnozo.vdesk.Modules.Login;

public interface IQrLoginProvider {
    void runQrScanActivity(IQrLoginManager loginManager);
}
