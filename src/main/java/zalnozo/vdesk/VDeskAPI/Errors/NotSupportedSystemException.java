/*
 * Unchecked exception for a 400 response whose extra code is 3.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

public class NotSupportedSystemException extends RuntimeException {
    public NotSupportedSystemException(String message) {
        super(message);
    }
}
