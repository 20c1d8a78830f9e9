package zalnozo.vdesk.Modules.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.Database.SettingsDataBaseHelper;
import zalnozo.vdesk.Modules.About.AboutActivity;
import zalnozo.vdesk.Modules.Licences.LicencesActivity;
import zalnozo.vdesk.Modules.Login.Fingerprint.StoredAuthManager;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31 and 32: the settings screen from the drawer, About and Licences from it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsShowTheServerAndClearTheStoredFiles() throws Exception {
        SettingsActivity settings = openSettings();
        // The server address must appear among the texts of the whole content view.
        assertTrue(AppHarness.texts(settings.findViewById(android.R.id.content)).contains(server.address()));

        // Files as the app stores them: a thumbnail per document, a cropped image per document
        // and a folder of page images per document.
        File thumbnail = stored(Commons.thumbnails + "501");
        File cropped = stored(Commons.croppedImages + "501");
        File page = stored(Commons.documentImages + "501/0");

        // Clearing thumbnails must leave the cropped image and the page file in place: each
        // setting deletes only its own files.
        settings.findViewById(R.id.setting_thumbnails).performClick();
        // Each clear action asks for confirmation in a dialog first; the toast text then marks
        // that the deletion finished.
        confirm();
        AppHarness.waitUntil(() -> "Thumbnails deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(thumbnail.exists());
        assertTrue(cropped.exists() && page.exists());

        settings.findViewById(R.id.setting_images).performClick();
        confirm();
        AppHarness.waitUntil(() -> "Images deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The images setting removes both the cropped image and the page image folder content.
        assertFalse(cropped.exists());
        assertFalse(page.exists());
    }

    @Test
    public void clearingTheFingerprintDataRemovesTheStoredLogin() throws Exception {
        // The fingerprint login leaves it stored.
        Activity desk = AppHarness.logIn(server, "anna", "anna123");
        // The byte values do not matter here; the test only checks that the stored config
        // disappears.
        StoredAuthManager.saveByteArrayToInternalStorage(desk, new byte[32], new byte[16]);
        StoredAuthManager.saveUsernameFromFinger(desk, "anna");

        SettingsActivity settings = openSettings(desk);
        // A single click clears the data with no confirmation; afterwards the config is gone, the
        // stored finger user is empty and the item is hidden.
        settings.findViewById(R.id.fingerprintConfig).performClick();
        assertFalse(StoredAuthManager.configExists(settings));
        assertEquals("", new SettingsDataBaseHelper(settings).getFingerUser());
        assertFalse(settings.findViewById(R.id.fingerprintConfig).isShown());
    }

    @Test
    public void thePrivacyItemOpensTheBrowserAtItsAddress() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.privacy_policy_wrapper).performClick();
        // The click starts an ACTION_VIEW intent whose data is the policy address.
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/privacy-policy", browser.getDataString());
    }

    @Test
    public void aboutAndLicencesOpenFromTheSettings() throws Exception {
        SettingsActivity settings = openSettings();
        shadowOf(settings).clickMenuItem(R.id.action_about);
        AboutActivity about = AppHarness.next(settings);
        List<String> texts = AppHarness.texts(about.findViewById(android.R.id.content));
        assertEquals("About", texts.get(0));
        // The text is passed as the assertion message so a failure shows what was there; it must
        // start with the app name and version and end with the contact address.
        assertTrue(texts.get(1), texts.get(1).startsWith(about.getString(R.string.app_name) + " 1.5.5.2827"));
        assertTrue(texts.get(1), texts.get(1).endsWith(Commons.emailAddress));

        about.findViewById(R.id.sendButton).performClick();
        // The send button starts a chooser, and the mail intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(Commons.emailAddress, mail.getData().getSchemeSpecificPart());

        // Idling lets main-thread work queued by the About screen run before the next click on
        // settings.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.licences).performClick();
        LicencesActivity licences = AppHarness.next(settings);
        ListView list = (ListView) licences.findViewById(R.id.list);
        // One row per string in the licences array; row 3 is the Retrofit entry.
        assertEquals(licences.getResources().getStringArray(R.array.search_licences).length, list.getAdapter().getCount());
        assertEquals("Retrofit – Apache License 2.0", list.getAdapter().getItem(3));
    }

    private SettingsActivity openSettings() throws Exception {
        return openSettings(AppHarness.logIn(server, "anna", "anna123"));
    }

    private static SettingsActivity openSettings(Activity desk) throws Exception {
        AppHarness.openDrawer(desk);
        desk.findViewById(R.id.settingsItem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return AppHarness.next(desk);
    }

    private static File stored(String path) throws Exception {
        File file = new File(Commons.applicationPath + path);
        // Parent folders are created first, such as the per-document folder for a page image;
        // createNewFile must return true, so a file left from earlier fails the test.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    /**
     * Presses the positive button of the most recently shown dialog.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }
}
