/*
 * Unchecked exception for a 400 response, raised by MyErrorHandler with the server's message.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

public class BadRequestException extends RuntimeException {
    public BadRequestException(String message) {
        super(message);
    }
}
