package zalnozo.vdesk.VDeskAPI.SidManagment;

import zalnozo.vdesk.VDeskAPI.Models.InputModels.ILoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;

/**
 * Holds the current SID and the login flavour last chosen, which logs in again when the server no
 * longer accepts the SID.
 */
public class SidProvider {

    /**
     * Created lazily in getInstance and never replaced.
     */
    private static SidProvider instance;

    private ISidProvider sidProvider;
    /**
     * Volatile and unsynchronised: readers see the latest SID without taking the lock.
     */
    private volatile String sid;

    private SidProvider() {
    }

    public static synchronized SidProvider getInstance() {
        if (instance == null)
            instance = new SidProvider();
        return instance;
    }

    public synchronized void setSidProvider(ISidProvider provider) {
        sidProvider = provider;
    }

    public synchronized ILoginModel getLoginModel() {
        return sidProvider != null ? sidProvider.getLoginModel() : null;
    }

    public String getSID() {
        return sid;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    /**
     * Logs in again and returns the new SID without storing it; null when no login was chosen yet.
     */
    public String fetchSID() throws Exception {
        ISidProvider provider;
        // Only reading the provider takes the lock. The network login runs outside it, so
        // setSidProvider and getLoginModel don't wait on it.
        synchronized (this) {
            provider = sidProvider;
        }
        if (provider == null)
            return null;

        LoginResult result = provider.fetchLoginResult();
        // The result is not stored; callers must call setSID themselves.
        return result != null ? result.SID : null;
    }
}
