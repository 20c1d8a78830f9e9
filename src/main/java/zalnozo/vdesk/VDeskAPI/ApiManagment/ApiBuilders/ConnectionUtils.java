/*
 * Supplies the connect timeout, in seconds, as an immutable Timeouts holder; getProperTimeouts
 * always gives the 30-second default.
 */
package zalnozo.vdesk.VDeskAPI.ApiManagment.ApiBuilders;

/**
 * Timeouts, in seconds, for the ordinary API calls.
 */
public class ConnectionUtils {

    private static final int DEFAULT_CONNECT_TIMEOUT = 30;

    public static class Timeouts {
        public final int connectTimeout;

        /**
         * Package-private, so other packages get instances only from getProperTimeouts.
         */
        Timeouts(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }
    }

    public static Timeouts getProperTimeouts() {
        return new Timeouts(DEFAULT_CONNECT_TIMEOUT);
    }
}
