package zalnozo.vdesk;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;
import zalnozo.vdesk.Database.SettingsDataBaseHelper;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.NavigationDrawer.NavigationFragment;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staying logged in when the server forgets the session, and logging out from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DeskActivity logIn(boolean autoLogon) throws Exception {
        LoginActivity login = AppHarness.openLoginScreen();
        ((SwitchCompat) login.findViewById(R.id.passwordSaveSwitch)).setChecked(autoLogon);
        AppHarness.typeLogin(login, server.address(), "anna", "anna123");
        // The login screen finishes on success. Waiting for that ensures the desk has been started
        // before next takes it.
        AppHarness.waitUntil(login::isFinishing);
        return AppHarness.next(login);
    }

    @Test
    public void forgottenSessionIsRenewedAndThePulledDeskShowsItsWorkItems() throws Exception {
        DeskActivity desk = logIn(false);
        ListView list = (ListView) desk.findViewById(R.id.cardContainer);
        AppHarness.waitUntil(() -> list.getAdapter().getCount() > 2);
        String oldSid = SidProvider.getInstance().getSID();
        server.forgetSessions();

        SwipeRefreshLayout pull = (SwipeRefreshLayout) desk.findViewById(R.id.swipeRefresh);
        // onRefresh is called directly rather than by a swipe, so the refreshing state is set by
        // hand. Its return to false marks the end of the reload.
        pull.setRefreshing(true);
        desk.onRefresh();
        AppHarness.waitUntil(() -> !pull.isRefreshing());

        assertNotEquals(oldSid, SidProvider.getInstance().getSID());
        assertTrue(list.getAdapter().getCount() > 2);
        // Any text starting with the unknown-error message would mean the forgotten session
        // reached the user as an error.
        for (String text : AppHarness.texts(desk.getWindow().getDecorView()))
            assertFalse(text, text.startsWith(desk.getString(R.string.unknown_error_message)));
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndForgetsThePassword() throws Exception {
        DeskActivity desk = logIn(true);
        String sid = SidProvider.getInstance().getSID();
        assertTrue(server.knowsSession(sid));

        desk.findViewById(R.id.logoutItem).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The drawer acts only after DRAWER_DELAY, so the main looper clock is moved on by that
        // much before the next activity is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NavigationFragment.DRAWER_DELAY));
        // Logout goes back through the launcher activity, which then opens the login screen.
        LoginAdfsActivity launcher = AppHarness.next(desk);
        LoginActivity login = AppHarness.next(launcher);

        // The server may forget the session only after the screen change, so this waits for it
        // rather than checking once.
        AppHarness.waitUntil(() -> !server.knowsSession(sid));
        assertEquals("", ((EditText) login.findViewById(R.id.passwordEditText)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.smoothProgressWrapper).getVisibility());
        SettingsDataBaseHelper settings = new SettingsDataBaseHelper(login);
        assertFalse(settings.getAutoLogon());
        assertEquals("", settings.getPassword());
        settings.closeConnection();
        assertFalse(login.isFinishing());
    }
}
