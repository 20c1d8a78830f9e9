/*
 * Pulls an error message or extra code out of an exception. A URL-decoded custom header from the
 * Retrofit response is preferred over the exception's own message. MyErrorHandler uses both public
 * methods.
 */
package zalnozo.vdesk.VDeskAPI.Errors;

import android.net.Uri;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class ExceptionExtractor {
    private static final String xErrorMessageTag = "X-Error-Response-Message";
    private static final String xErrorExtracode = "X-Error-Response-Extracode";

    /**
     * The source is the exception itself when it is a RetrofitError, otherwise its direct cause. A
     * non-null cause replaces the default message even if its own message is null.
     */
    private static String extract(Exception exception, String headerName) {
        //vzdy nastavime defaultni zpravu...
        String lastErrorMessage = exception.getMessage();

        //mame cause exceptionu klidne i vice, nebudeme je ale parsovat
        Throwable current = exception instanceof RetrofitError ? exception : exception.getCause();

        if(current != null) {
            lastErrorMessage = current.getMessage();
            if (current instanceof RetrofitError) {
                //tvrdota pro vyextrahovani vlastnich hlavicek zpravy, pokud jsou vraceny...
                Response response = ((RetrofitError) current).getResponse();
                if(response != null) {
                    String decodedValue = null;

                    // Names are compared case-sensitively and only the first match is used. For
                    // example, a value of Bad%20input decodes to "Bad input".
                    for (Header responseHeader : response.getHeaders()) {
                        if (responseHeader.getName().equals(headerName)) {
                            decodedValue = Uri.decode(responseHeader.getValue());
                            break;
                        }
                    }

                    if(decodedValue != null) {
                        lastErrorMessage = decodedValue;
                    }

                }
            }
        }

        return lastErrorMessage;
    }

    public static String extractMessage(Exception exception) {
        return extract(exception, xErrorMessageTag);
    }

    /**
     * Falls back to the message text when the header is missing, and null or non-numeric text
     * gives 0. So a header value "3" yields 3, while a missing header with message "timeout"
     * yields 0.
     */
    public static int extractExtracode(Exception exception) {
        String value = extract(exception, xErrorExtracode);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
