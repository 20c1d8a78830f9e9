/*
 * Tests fingerprint login with a secure keyguard, the fingerprint permission and a sensor with one
 * enrolled print, and keeps the sensor's shadow so a test can make an authentication succeed on
 * demand. One test stores a login under a device key-store key with the first touch and logs in
 * with it at the next start. The other deletes that key while the login screen is paused, then
 * checks that on resume the dialog reports the init error and no authentication request is left
 * active.
 */
package zalnozo.vdesk.Modules.Login;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.KeyStore;
import java.time.Duration;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a fingerprint: a login is stored under a key of the device key store, then used. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {

    private StandInServer server;
    /**
     * Shadow of the system FingerprintManager. authenticationSucceeds works only while an
     * authentication request is active and throws IllegalStateException otherwise.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        server = AppHarness.start();
        Application app = RuntimeEnvironment.getApplication();
        // A secure lock screen, the permission, detected hardware and an enrolled print are all
        // set before any activity starts.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static FingerprintFragmentDialog dialog(LoginActivity login) throws Exception {
        // Waits until a fragment under the dialog's tag is attached, then returns it.
        AppHarness.waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag(FingerprintFragmentDialog.TAG) != null);
        return (FingerprintFragmentDialog) login.getSupportFragmentManager().findFragmentByTag(FingerprintFragmentDialog.TAG);
    }

    private static String status(FingerprintFragmentDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.fingerprintStatus)).getText().toString();
    }

    @Test
    public void loginStoredWithTheFingerprintLogsInAtTheNextStart() throws Exception {
        LoginActivity first = AppHarness.openLoginScreen();
        // With no login stored yet, the dialog reports an empty local config; cancelling it leaves
        // the form free for typing.
        first.findViewById(R.id.fingerprintContainer).performClick();
        FingerprintFragmentDialog nothingStored = dialog(first);
        assertEquals(first.getString(R.string.fingerprint_empty_local_config), status(nothingStored));
        nothingStored.getView().findViewById(R.id.fingerprintCancel).performClick();

        AppHarness.typeLogin(first, server.address(), "anna", "anna123");
        // After a password login the dialog opens again; a successful touch stores the login, and
        // a second of idling lets the desk start.
        AppHarness.waitUntil(() -> first.getSupportFragmentManager().findFragmentByTag(FingerprintFragmentDialog.TAG) != null);
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHarness.next(first) instanceof DeskActivity);

        LoginActivity login = AppHarness.openLoginScreen();
        // At the next start the dialog opens by itself in progress, and one successful touch logs
        // in without typing.
        FingerprintFragmentDialog decrypt = dialog(login);
        assertEquals(login.getString(R.string.fingerprint_in_progress), status(decrypt));
        sensor.authenticationSucceeds();
        AppHarness.waitUntil(login::isFinishing);
        assertTrue(AppHarness.next(login) instanceof DeskActivity);
    }

    /** FingerprintImplementation.startEncryptionProcedure went on listening after its cipher failed. */
    @Test
    public void encryptionStopsWhenItsKeyIsGoneOnResume() throws Exception {
        LoginAdfsActivity launcher = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        LoginActivity login = screen.get();
        login.findViewById(R.id.fingerprintContainer).performClick();
        dialog(login).getView().findViewById(R.id.fingerprintCancel).performClick();
        AppHarness.typeLogin(login, server.address(), "anna", "anna123");
        FingerprintFragmentDialog encrypt = dialog(login);

        // The key is deleted between pause and resume, so the cipher set-up on resume finds no key
        // under that alias.
        screen.pause();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.deleteEntry("vdesk_auth");
        screen.resume();

        assertEquals(login.getString(R.string.fingerprint_keyguard_init_error), status(encrypt));
        try {
            // The call throws when no request is active, and that is how the test sees that
            // listening stopped.
            sensor.authenticationSucceeds();
            fail("the sensor is still listening");
        } catch (IllegalStateException expected) {
            assertEquals("No active fingerprint authentication request.", expected.getMessage());
        }
    }
}
