/*
 * Starts a QR scan and takes the scanned text back.
 */
package zalnozo.vdesk.Modules.Login;

public interface IQrLoginManager {
    void startQrScanProcess();

    void passQrScanData(String qrData);

}
