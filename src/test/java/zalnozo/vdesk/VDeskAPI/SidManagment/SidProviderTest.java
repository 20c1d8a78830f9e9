package zalnozo.vdesk.VDeskAPI.SidManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Errors.UnauthorizedException;
import zalnozo.vdesk.VDeskAPI.Models.InputModels.LoginModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.LoginResult;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.SimpleResult;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests.FetchWorkItemCountRequest;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests.LoginRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/** Plain login and SID renewal through SidProvider, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SidProviderTest {

    private StandInServer server;
    /**
     * getInstance gives one shared object, so anything set on it outlives the test unless tearDown
     * clears it.
     */
    private final SidProvider sidProvider = SidProvider.getInstance();

    @Before
    public void setUp() {
        server = StandInServer.start();
        Commons.ServerAddress = server.address();
        VDeskApiProvider.setupEndpoint(Commons.ServerAddress);
    }

    @After
    public void tearDown() {
        sidProvider.setSidProvider(null);
        sidProvider.setSID(null);
        server.stop();
    }

    private SimpleLoginResultProvider plainLogin(String login, String password) {
        LoginModel model = new LoginModel();
        model.setLogin(login);
        model.setPassword(password);
        model.setServerAddress(server.address());
        return new SimpleLoginResultProvider(model);
    }

    @Test
    public void plainLoginGivesSidForRightPasswordOnly() throws Exception {
        SimpleLoginResultProvider provider = plainLogin("anna", "anna123");
        sidProvider.setSidProvider(provider);
        assertEquals("anna", sidProvider.getLoginModel().getLogin());

        String sid = sidProvider.fetchSID();
        assertFalse(sid.isEmpty());

        // A second login gives another SID, so each login opens its own session.
        LoginResult result = new LoginRequest(provider).loadDataFromNetwork();
        assertEquals("12", result.loginId);
        assertEquals("Anna Kowalska", result.fullName);
        assertNotEquals(sid, result.SID);

        sidProvider.setSidProvider(plainLogin("anna", "wrong"));
        // A wrong password gives an empty string, not an exception.
        assertEquals("", sidProvider.fetchSID());
    }

    @Test
    public void forgottenSidIsRenewedAndRequestRetriedOnce() throws Exception {
        sidProvider.setSidProvider(plainLogin("anna", "anna123"));
        String oldSid = sidProvider.fetchSID();
        // The fetched SID is made current, so the request below sends it.
        sidProvider.setSID(oldSid);
        server.forgetSessions();

        // The request meets the forgotten SID and logs in again through the set provider. It then
        // repeats, so the count 15 still comes back.
        SimpleResult count = new FetchWorkItemCountRequest().loadDataFromNetwork();

        assertEquals("15", count.result);
        assertFalse(sidProvider.getSID().isEmpty());
        assertNotEquals(oldSid, sidProvider.getSID());
    }

    @Test
    public void forgottenSidWithFailingReloginGivesUpAfterOneRetry() throws Exception {
        sidProvider.setSidProvider(plainLogin("anna", "anna123"));
        sidProvider.setSID(sidProvider.fetchSID());
        server.forgetSessions();
        // Swapping in a wrong password after the SID is forgotten makes the renewal login fail.
        sidProvider.setSidProvider(plainLogin("anna", "changed"));

        try {
            new FetchWorkItemCountRequest().loadDataFromNetwork();
            fail("expected UnauthorizedException");
        } catch (UnauthorizedException expected) {
            // The request ends with UnauthorizedException carrying 401 rather than retrying
            // without end.
            assertEquals(401, expected.getStatus());
        }
    }
}
