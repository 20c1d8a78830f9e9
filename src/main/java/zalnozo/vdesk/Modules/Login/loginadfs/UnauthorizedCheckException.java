/*
 * Decides where to send the user once a login request finishes. On failure, it looks for an
 * UnauthorizedException cause with status 401 and a JSON body whose "_link" field is non-empty.
 * That link, extended with a protocol parameter naming the app's callback URI, is then opened in
 * whatever app handles a view intent. Every other outcome, success included, starts LoginActivity
 * with the stored address and the cameFromAdfs flag set to true.
 */
package zalnozo.vdesk.Modules.Login.loginadfs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

public class UnauthorizedCheckException
        implements
        RequestListener<LoginResult>
{
    private Context context;
    private String address;

    public UnauthorizedCheckException(Context context, String address)
    {
        this.context = context;
        this.address = address;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException)
    {
        // A null cause also fails instanceof, so failures without a cause go to the login screen.
        if (spiceException.getCause() instanceof UnauthorizedException)
        {
            UnauthorizedException cause = (UnauthorizedException) spiceException.getCause();
            String body = cause.getErrorBody();
            // Only a 401 that comes with a body can carry a redirect link; any other status falls
            // back to the login screen.
            if (cause.getStatus() == 401 && body != null)
            {
                if (hasLink(body))
                {
                    String url = getUrlFromBody(body);
                    // A body that passed hasLink can still give null here, so the login screen
                    // stays the fallback.
                    if (url != null)
                    {
                        openWebPage(context, url);
                    } else
                    {
                        openLoginActivity();
                    }
                } else
                {
                    openLoginActivity();
                }

            } else
            {
                openLoginActivity();
            }
        } else
        {
            openLoginActivity();
        }
    }

    private void openLoginActivity()
    {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("cameFromAdfs", true);
        context.startActivity(intent);
    }

    private String getUrlFromBody(String body)
    {
        try
        {
            JSONObject json = new JSONObject(body);
            // getString throws JSONException when "_link" is absent, and the catch turns that into
            // null. hasLink parses the body the same way, so both methods accept the same bodies.
            String link = json.getString("_link");
            if (link == null || link.isEmpty())
            {
                return null;
            }

            return addProtocolToLink(link);

        } catch (JSONException e)
        {
            e.printStackTrace();

        }
        return null;
    }

    private String addProtocolToLink(String link)
    {
        try
        {
            // The parameter is joined with "&", so the link is expected to carry a query string
            // already. For example, "...?a=1" becomes
            // "...?a=1&protocol=pl.zalnozo.vdesk%3A%2F%2Foauth", with the colon and slashes
            // percent-encoded.
            return link + "&protocol=" + URLEncoder.encode("pl.zalnozo.vdesk://oauth", "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return link + "&protocol=" + "pl.zalnozo.vdesk://oauth";
        }
    }

    private boolean hasLink(String body)
    {
        try
        {
            JSONObject json = new JSONObject(body);
            String link = json.getString("_link");
            if (link == null || link.isEmpty())
            {
                return false;
            }

            return true;

        } catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static void openWebPage(Context context, String url)
    {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app can show the URL; the intent is then
        // dropped silently, with no fallback to the login screen.
        if (intent.resolveActivity(context.getPackageManager()) != null)
        {
            context.startActivity(intent);
        }
    }

    @Override
    public void onRequestSuccess(LoginResult loginResult)
    {
        // A successful request also leads to the login screen, with the same extras as the failure
        // path.
        openLoginActivity();
    }
}
