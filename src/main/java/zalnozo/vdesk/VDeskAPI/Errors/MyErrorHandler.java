/*
 * Maps a failed Retrofit call to an app exception by HTTP status. It uses the message and extra
 * code that ExceptionExtractor takes from the response headers.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {

        Throwable exception = cause;
        String message = ExceptionExtractor.extractMessage(cause);
        int extraCode = ExceptionExtractor.extractExtracode(cause);

        Response response = cause.getResponse();

        // Any other status, or no response at all as on a network failure, returns the original
        // RetrofitError. A 400 splits on extra code 3: with code 3 it gives
        // NotSupportedSystemException, and with a missing code, parsed as 0, it gives
        // BadRequestException.
        if(response != null && response.getStatus() == 200) {
            // 200 OK response but returned error message
            exception = new XErrorMessageException(message);
        } else if(response != null && response.getStatus() == 401) {
            // 401 Unauthorized
            exception = new UnauthorizedException(response);
        } else if(response != null && response.getStatus() == 400 && extraCode != 3) {
            // 400 Bad request
            exception = new BadRequestException(message);
        } else if(response != null && response.getStatus() == 400 && extraCode == 3) {
            // 400 Bad request because app is run in unsupported system
            exception = new NotSupportedSystemException(message);
        }

        return exception;
    }
}
