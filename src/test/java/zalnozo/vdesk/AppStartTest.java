package zalnozo.vdesk;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskRestService;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start job: the launcher opens the login screen, and a login opens the desk. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, started here and stopped in tearDown, so no answers or
        // stored rows carry over between tests.
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginFromTheLauncherOpensTheDeskWithTheUsersWorkItems() throws Exception {
        // The intent the system launcher sends; the launcher entry is the ADFS login screen, and
        // it hands over to the plain login form taken next.
        LoginAdfsActivity launcher = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LoginActivity login = AppHarness.next(launcher);
        // Settings are empty on a first start; leaving the form and coming back creates the spice
        // service again, before any server is known.
        Robolectric.buildService(VDeskRestService.class).create().destroy();

        ((EditText) login.findViewById(R.id.server_addressEditText)).setText(server.address());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("anna");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("anna123");
        login.findViewById(R.id.loginButton).performClick();
        // The login screen finishes itself once the login succeeds, so the desk it started is only
        // read after that.
        AppHarness.waitUntil(() -> login.isFinishing());

        DeskActivity desk = AppHarness.next(login);
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        // The adapter can hold rows that are not work items, which the loop below skips; more than
        // two rows means the first page has arrived.
        AppHarness.waitUntil(() -> list.getAdapter().getCount() > 2);

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof DeskItemModel) {
                DeskItemModel workItem = (DeskItemModel) item;
                // Every listed item must be the user's own and open.
                assertTrue(workItem.myworkitem && workItem.IsOpen);
                ids.add(workItem.WorkItemId);
            }
        }
        // The first page of anna's open work items, newest first, as the stand-in pages them.
        assertEquals(Arrays.asList("1017", "1016", "1015", "1014", "1011", "1010", "1009", "1008", "1007", "1006"), ids);
    }
}
