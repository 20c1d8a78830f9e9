/*
 * Covers the login screen reached through AppHarness against a server started for each test. The
 * cases are field checks, wrong and right passwords, a saved login that logs on by itself, a
 * username-only recall without auto-logon, domain login through NTLM, and single sign-on that
 * leaves for a browser and comes back through the app's link. A login counts as successful when
 * the screen finishes and the next activity is DeskActivity.
 */
package zalnozo.vdesk.Modules.Login;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a password, on a domain and by single sign-on, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    private static String error(LoginActivity login, int id) {
        // String.valueOf turns a null error into "null", so a missing error fails the equality
        // check with a readable value.
        return String.valueOf(((EditText) login.findViewById(id)).getError());
    }

    private static boolean shows(LoginActivity login, String text) {
        // Searches every text under the window, so a message shown anywhere in the layout counts.
        return AppHarness.texts(login.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndWrongPasswordAndOpensTheDesk() throws Exception {
        LoginActivity login = AppHarness.openLoginScreen();

        // Fields are checked one at a time in the order username, password, server; each call
        // fills one more field so that the next error shows.
        AppHarness.typeLogin(login, "", "", "");
        assertEquals(login.getString(R.string.login_no_username), error(login, R.id.usernameEditText));
        AppHarness.typeLogin(login, "", "anna", "");
        assertEquals(login.getString(R.string.login_no_password), error(login, R.id.passwordEditText));
        AppHarness.typeLogin(login, "", "anna", "anna123");
        assertEquals(login.getString(R.string.login_no_server), error(login, R.id.server_addressEditText));

        // A wrong password shows the failure text and keeps the screen open.
        AppHarness.typeLogin(login, server.address(), "anna", "wrong");
        AppHarness.waitUntil(() -> shows(login, login.getString(R.string.login_failure)));
        assertFalse(login.isFinishing());

        AppHarness.typeLogin(login, server.address(), "anna", "anna123");
        AppHarness.waitUntil(login::isFinishing);
        assertTrue(AppHarness.next(login) instanceof DeskActivity);
    }

    @Test
    public void savedLoginFillsTheFormAndLogsOnByItselfAtTheNextStart() throws Exception {
        LoginActivity first = AppHarness.openLoginScreen();
        ((SwitchCompat) first.findViewById(R.id.passwordSaveSwitch)).setChecked(true);
        // With the save switch on, the login is kept for the next start.
        AppHarness.typeLogin(first, server.address(), "anna", "anna123");
        AppHarness.waitUntil(first::isFinishing);

        LoginActivity login = AppHarness.openLoginScreen();
        // The second start carries the server address and cameFromAdfs in its intent, fills both
        // fields and finishes without a tap.
        assertEquals(server.address(), login.getIntent().getStringExtra("address"));
        assertTrue(login.getIntent().getBooleanExtra("cameFromAdfs", false));
        assertEquals("anna", text(login, R.id.usernameEditText));
        assertEquals("anna123", text(login, R.id.passwordEditText));
        AppHarness.waitUntil(login::isFinishing);
        assertTrue(AppHarness.next(login) instanceof DeskActivity);
    }

    /** LoginPresenter.onStarted logged in at every start, whether auto-logon was on or not. */
    @Test
    public void withoutAutoLogonTheNextStartWaitsForTheUser() throws Exception {
        LoginActivity first = AppHarness.openLoginScreen();
        AppHarness.typeLogin(first, server.address(), "anna", "anna123");
        AppHarness.waitUntil(first::isFinishing);

        LoginActivity login = AppHarness.openLoginScreen();
        assertEquals("anna", text(login, R.id.usernameEditText));
        // Without the switch only the username is recalled. The progress wrapper stays hidden and
        // the screen stays open, so no login was started.
        assertEquals("", text(login, R.id.passwordEditText));
        assertEquals(View.GONE, login.findViewById(R.id.smoothProgressWrapper).getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void domainLoginSignsInThroughNtlmOnlyForAnAccountOfTheDomain() throws Exception {
        LoginActivity login = AppHarness.openLoginScreen();
        ((CheckBox) login.findViewById(R.id.domain_CheckBox)).setChecked(true);
        EditText domain = (EditText) login.findViewById(R.id.domain_EditText);
        // Ticking the domain box shows the domain field.
        assertEquals(View.VISIBLE, domain.getVisibility());

        // The same account gets Unauthorized under another domain and logs in under the right one.
        domain.setText("OTHER");
        AppHarness.typeLogin(login, server.address(), "akowalska", "domain-secret");
        AppHarness.waitUntil(() -> shows(login, "Unauthorized"));
        assertFalse(login.isFinishing());

        domain.setText("zalnozo");
        AppHarness.typeLogin(login, server.address(), "akowalska", "domain-secret");
        AppHarness.waitUntil(login::isFinishing);
        assertTrue(AppHarness.next(login) instanceof DeskActivity);
    }

    @Test
    public void storedSingleSignOnServerOpensTheBrowserAtItsLink() throws Exception {
        // Registers a browser activity with a filter for http views so the ACTION_VIEW intent
        // resolves to it.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);

        LoginActivity login = AppHarness.openLoginScreen();
        // A server address ending in /sso makes the password login fail with Unauthorized, yet the
        // launcher below still uses that address at the next start.
        AppHarness.typeLogin(login, server.address() + "/sso", "anna", "anna123");
        AppHarness.waitUntil(() -> shows(login, "Unauthorized"));

        LoginAdfsActivity launcher = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // At the next start the launcher finishes after opening the server's sign-on link, which
        // carries the client id and the app's escaped return link.
        AppHarness.waitUntil(launcher::isFinishing);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(server.address() + "/adfs/ls/?client_id=vdesk&protocol=pl.zalnozo.vdesk%3A%2F%2Foauth"), opened.getData());

        // After sign-on the browser returns through the link: the login form for the stored server.
        LoginAdfsActivity returned = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("pl.zalnozo.vdesk://oauth")));
        // The return link arrives as ACTION_VIEW data. The launcher finishes and hands over to a
        // login form marked cameFromAdfs and prefilled with the stored address.
        AppHarness.waitUntil(returned::isFinishing);
        LoginActivity form = AppHarness.next(returned);
        assertTrue(form.getIntent().getBooleanExtra("cameFromAdfs", false));
        assertEquals(server.address() + "/sso", ((EditText) form.findViewById(R.id.server_addressEditText)).getText().toString());
    }
}
