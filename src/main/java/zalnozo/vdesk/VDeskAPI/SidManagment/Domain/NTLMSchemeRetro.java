/*
 * Drives one NTLM handshake: parseChallenge records each server challenge and advances the state,
 * and authenticate turns the state into the next message from the engine. Calls must go in this
 * order: empty challenge, authenticate (type 1), server challenge, authenticate (type 3). Other
 * orders throw or mark the scheme failed.
 */
package zalnozo.vdesk.VDeskAPI.SidManagment.Domain;

import org.apache.http.Header;
import org.apache.http.auth.AUTH;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.NTCredentials;
import org.apache.http.impl.auth.NTLMEngine;
import org.apache.http.message.BasicHeader;

/**
 * NTLM handshake state for one connection: an empty challenge asks for the type 1 message, the
 * server's type 2 challenge is answered with the type 3 message.
 */
public class NTLMSchemeRetro {

    /**
     * Declaration order matters, because parseChallenge compares states by position.
     */
    private enum State {
        UNINITIATED,
        CHALLENGE_RECEIVED,
        MSG_TYPE1_GENERATED,
        MSG_TYPE2_RECEIVED,
        MSG_TYPE3_GENERATED,
        FAILED
    }

    private final NTLMEngine engine;
    private State state = State.UNINITIATED;
    private String challenge;

    public NTLMSchemeRetro(NTLMEngine engine) {
        this.engine = engine;
    }

    public void parseChallenge(String challenge) throws AuthenticationException {
        this.challenge = challenge == null ? "" : challenge.trim();
        if (this.challenge.isEmpty()) {
            // An empty challenge only starts a fresh handshake; in any other state, such as after
            // the type 3 message, it marks failure.
            state = state == State.UNINITIATED ? State.CHALLENGE_RECEIVED : State.FAILED;
        } else if (state.compareTo(State.MSG_TYPE1_GENERATED) < 0) {
            state = State.FAILED;
            throw new AuthenticationException("Out of sequence NTLM response message");
        } else if (state == State.MSG_TYPE1_GENERATED) {
            state = State.MSG_TYPE2_RECEIVED;
        }
    }

    public Header authenticate(NTCredentials credentials, boolean proxy) throws AuthenticationException {
        String response;
        if (state == State.FAILED) {
            throw new AuthenticationException("NTLM authentication failed");
        } else if (state == State.CHALLENGE_RECEIVED) {
            response = engine.generateType1Msg(credentials.getDomain(), credentials.getWorkstation());
            state = State.MSG_TYPE1_GENERATED;
        } else if (state == State.MSG_TYPE2_RECEIVED) {
            response = engine.generateType3Msg(credentials.getUserName(), credentials.getPassword(),
                    credentials.getDomain(), credentials.getWorkstation(), challenge);
            state = State.MSG_TYPE3_GENERATED;
        } else {
            throw new AuthenticationException("Unexpected NTLM state: " + state);
        }
        // Proxy replies use the proxy authorization header and others the ordinary one; the value
        // is "NTLM " plus the base64 message.
        return new BasicHeader(proxy ? AUTH.PROXY_AUTH_RESP : AUTH.WWW_AUTH_RESP, "NTLM " + response);
    }
}
