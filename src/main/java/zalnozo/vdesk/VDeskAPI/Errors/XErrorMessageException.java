/*
 * Unchecked exception for a 200 response that MyErrorHandler treats as an error.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

public class XErrorMessageException extends RuntimeException {
    public XErrorMessageException(String message) {
        super(message);
    }
}
