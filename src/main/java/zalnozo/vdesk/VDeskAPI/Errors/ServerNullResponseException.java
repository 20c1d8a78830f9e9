/*
 * Checked exception carrying no message or state.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

public class ServerNullResponseException extends Exception {
}
