/*
 * Checked exception with no message, thrown when QR text fails to parse or lacks required fields.
 */
package zalnozo.vdesk.Modules.Login;

public class WrongQrCodeFormatException extends Exception {
}
