/*
 * Parses a login response body as UTF-8 JSON into a LoginResult. A missing response, a missing
 * body or empty JSON each raise ServerNullResponseException.
 */
package zalnozo.vdesk.VDeskAPI.SidManagment;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

import retrofit.client.Response;
import zalnozo.vdesk.VDeskAPI.Errors.ServerNullResponseException;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

/**
 * Reads the LoginResult JSON from the raw body of a login response.
 */
public class LoginResultReader {

    public static LoginResult read(Response response) throws Exception {
        if (response == null || response.getBody() == null)
            throw new ServerNullResponseException();

        LoginResult result;
        // The reader, and with it the body stream, is closed even if parsing throws.
        try (Reader reader = new InputStreamReader(response.getBody().in(), "UTF-8")) {
            result = new Gson().fromJson(reader, LoginResult.class);
        }
        // Gson gives null for an empty body.
        if (result == null)
            throw new ServerNullResponseException();
        return result;
    }
}
