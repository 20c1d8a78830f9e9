/*
 * OkHttp authenticator that answers a server or proxy challenge with an NTLM header. authenticate
 * picks the challenge header and strips the scheme. It feeds the rest to
 * NTLMSchemeRetro.parseChallenge, asks retro.authenticate for a header built from the stored
 * credentials, and retries the original request with it. The workstation name comes from a jcifs
 * Type1Message. The proxyAuth flag is rewritten on every call before being passed to retro.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment.ApiBuilders;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Proxy;
import java.util.List;

import jcifs.ntlmssp.Type1Message;

import org.apache.http.Header;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.NTCredentials;

import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.SidManagment.Domain.JCIFSEngine;
import zalnozo.vdesk.VDeskAPI.SidManagment.Domain.NTLMSchemeRetro;

public class NTLMAuthenticator implements Authenticator {

    private final NTLMSchemeRetro retro;
    private final String domain;
    private final String username;
    private final String password;
    private final String workstation;
    /**
     * Set on each challenge: true when only Proxy-Authenticate was present. It is passed on to
     * retro.authenticate.
     */
    private boolean proxyAuth;


    /**
     * The engine must exist before retro, which is built around it. The final engine field is
     * assigned only here.
     */
    public NTLMAuthenticator(String username, String password, String corporateDomain) {
        engine = new JCIFSEngine();
        retro = new NTLMSchemeRetro(engine);

        this.domain = corporateDomain;
        this.username = username;
        this.password = password;

        Type1Message type1Message = new Type1Message();
        workstation = type1Message.getSuppliedWorkstation();
    }

    @Override
    public Request authenticate(Proxy proxy, Response response) throws IOException {

        List<String> wwwAuthenticate;
        List<String> proxyAuthenticate;
        String authenticate;
        
        wwwAuthenticate = response.headers().values("WWW-Authenticate");
        proxyAuthenticate = response.headers().values("Proxy-Authenticate");

        // Only an unambiguous challenge is answered, so exactly one of the two header kinds must
        // be present. With both or neither the method returns null, and OkHttp then hands the
        // failed response back as is.
        if(wwwAuthenticate.isEmpty() && !proxyAuthenticate.isEmpty()) {
            proxyAuth = true;
            authenticate = proxyAuthenticate.get(0);
        } else if(!wwwAuthenticate.isEmpty() && proxyAuthenticate.isEmpty()){
            proxyAuth = false;
            authenticate = wwwAuthenticate.get(0);
        } else {
            return null;
        }

        // we have some available authentication
        String headerValue = "";

        // For a challenge such as "NTLM abc", the scheme and its following space are dropped,
        // leaving "abc". A bare "NTLM" fails the length test and leaves the value empty.
        if (authenticate.toLowerCase().startsWith("ntlm")
                && authenticate.length() > 4) {
            headerValue = authenticate.substring(5);
        } else if (authenticate.toLowerCase().startsWith("basic")) {
            // A Basic challenge yields "basic" only when the failed request carried no
            // Authorization header; otherwise the empty value is passed on.
            if (!alreadyHaveAuthHeader(response.request().headers())) {
                headerValue = "basic";
            }
        }

        Header header;
        // AuthenticationException is rethrown as the unchecked UnauthorizedException with the same
        // message, so it can leave this method despite its IOException-only signature.
        try {
            retro.parseChallenge(headerValue);
            header = retro.authenticate(new NTCredentials(username, password, workstation, domain), proxyAuth);
        } catch (AuthenticationException e) {
            throw new UnauthorizedException(e.getMessage());
        }


        
        // header() replaces any earlier header of the same name, so the retried request carries
        // only the newest credential.
        return response.request().newBuilder().header(header.getName(), header.getValue()).build();
    }

    /**
     * Returning null declines any proxy challenge that OkHttp routes to this method.
     */
    @Override
    public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        return null;
    }

    /**
     * True only for a present, non-empty Authorization header.
     */
    private boolean alreadyHaveAuthHeader(Headers headers) {
        String header = headers.get("Authorization");
        return header != null && header.length() > 0;
    }


    private final JCIFSEngine engine;
}
