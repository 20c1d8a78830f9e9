/*
 * Unchecked 401 error that can keep the Retrofit response for its status and body.
 * NTLMAuthenticator builds it from a message, MyErrorHandler from a response.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import retrofit.client.Response;

public class UnauthorizedException extends RuntimeException {
    private Response response;

    public UnauthorizedException(Response response) {
        super(response.getReason());
        this.response = response;
    }

    public UnauthorizedException(String message) {
        super(message);
    }

    /**
     * Both accessors need the response constructor, since the message constructor leaves response
     * null. The body is read as UTF-8; on IOException the stack trace is printed and null is
     * returned.
     */
    public String getErrorBody() {
        String body = null;
        try {
            body = IOUtils.toString(response.getBody().in(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    public int getStatus() {
        return response.getStatus();
    }
}
