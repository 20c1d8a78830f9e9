package zalnozo.vdesk;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.NavigationDrawer.NavigationFragment;
import zalnozo.vdesk.Modules.OutSender.OutSenderActivity;
import zalnozo.vdesk.Modules.Register.Gallery.GalleryActivity;
import zalnozo.vdesk.Modules.Register.RegisterTypeListActivity;
import zalnozo.vdesk.Modules.Search.SearchActivity;
import zalnozo.vdesk.Utils.FileUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-23: registering a document with its images, from a type, a scan option or a share. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDocumentTest {

    /** Stands in for the device's gallery: serves the test's image files as a media store would. */
    public static class Gallery extends AppHarness.MediaStoreStandIn {
        /**
         * The Uri's path is the file's path, so the one row carries the file's name, size and
         * path. The projection, selection and order are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(uri.getPath());
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file.getName(), file.length(), file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only names ending in .png are reported as PNG; every other name is reported as JPEG.
            return uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
        }
    }

    /**
     * The authority Gallery is registered under; galleryUri builds Uris with it.
     */
    private static final String GALLERY = "zalnozo.vdesk.test.gallery";

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
        // Lets the app's content resolver reach Gallery for Uris with the GALLERY authority.
        Robolectric.setupContentProvider(Gallery.class, GALLERY);
        // Both permissions are granted up front, so neither picking nor the camera waits on a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersATypedDocumentWithPickedAndPhotographedImagesInTheirOrder() throws Exception {
        // Row 1 of the type list is Contract.
        RegisterTypeListActivity register = typeChosen(1);
        ((EditText) register.findViewById(R.id.descriptionText)).setText("Lease for the office");
        // image writes each file and returns its bytes for the page comparison at the end.
        byte[] picked = image("picked.jpg"), file = image("file.jpg");
        // One gallery Uri and one plain file Uri, so the app handles both forms.
        pick(register, galleryUri("picked.jpg"), Uri.fromFile(file("file.jpg")));

        // The photo menu item starts the camera, and photograph answers it.
        shadowOf(register).clickMenuItem(R.id.search_menu_photo);
        byte[] photo = photograph(register, register, "photo.jpg");

        send(register);

        JsonObject document = server.latestRegistered();
        assertEquals("Contract", document.get("documentTypeName").getAsString());
        assertEquals("Contract", document.get("source").getAsString());
        assertEquals("Lease for the office", document.get("description").getAsString());
        // Pages must arrive in the order added: picked, file, then photo.
        assertImages(document, picked, file, photo);

        // The document search finds it.
        ListView found = (ListView) AppHarness.launch(SearchActivity.class, new SearchActivity.IntentBuilder(register, "8",
                Collections.singletonMap("Description", "Lease for the office")).build()).findViewById(R.id.dataContainer);
        // The search must return exactly the one document just registered.
        AppHarness.waitUntil(() -> found.getAdapter().getCount() == 1);
    }

    @Test
    public void registersThroughAScanOptionWithAPhotoTakenFromItsButton() throws Exception {
        // Row 0 of the scan options is Scanned invoice.
        RegisterTypeListActivity register = optionChosen(fromDrawer(R.id.addDocumentItem), 0);
        // With a scan option chosen, the description field is hidden.
        assertEquals(View.GONE, register.findViewById(R.id.descriptionText).getVisibility());

        register.findViewById(R.id.imgSelector).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The selector's dialog offers both sources, in this order.
        assertEquals(Arrays.asList("Choose images", "Take a photo"), rows(choices));
        // Position 1 is Take a photo.
        choices.performItemClick(null, 1, 1);
        // Android ends the screen while the camera is open and builds it again from its saved state.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(register, saved);
        // The new screen is built from the same intent and the saved bundle, so anything it needs
        // to take the camera's answer must survive in that state.
        RegisterTypeListActivity again = Robolectric.buildActivity(RegisterTypeListActivity.class, register.getIntent()).setup(saved).get();
        // The camera intent is read from the first screen, which started it, while the answer goes
        // to the rebuilt screen.
        byte[] photo = photograph(register, again, "scan.jpg");

        send(again);
        JsonObject document = server.latestRegistered();
        assertEquals("Invoice", document.get("documentTypeName").getAsString());
        assertEquals("Scanned invoice", document.get("source").getAsString());
        assertImages(document, photo);
    }

    @Test
    public void sharedImagesAreRegisteredAfterALoginFromTheStoredSettings() throws Exception {
        // Saves the password in the settings. forgetSessions then drops the session, so the share
        // has to log in again from those settings.
        storedLogin("anna123");
        server.forgetSessions();

        // The PNG's bytes are not kept, because the app sends the image converted.
        image("shared.png");
        byte[] jpeg = image("shared.jpg");
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(galleryUri("shared.png"), galleryUri("shared.jpg"))));
        OutSenderActivity sender = share(share);
        // Row 1 of the scan options is Signed contract.
        RegisterTypeListActivity register = optionChosen(AppHarness.next(sender), 1);

        send(register);
        JsonObject document = server.latestRegistered();
        assertEquals("Signed contract", document.get("source").getAsString());
        // ISO-8859-1 maps each character back to one byte.
        byte[] converted = document.getAsJsonArray("pages").get(0).getAsString().getBytes(StandardCharsets.ISO_8859_1);
        // ff d8 is the JPEG start-of-image marker, which shows that the PNG was re-encoded.
        assertEquals("a JPEG made from the PNG", "ffd8", String.format("%02x%02x", converted[0], converted[1]));
        // The order of the share is kept: the converted PNG first, then the JPEG.
        assertImages(document, converted, jpeg);
    }

    @Test
    public void attachmentsAreReorderedSelectedRotatedRemovedAndPreviewedBeforeTheyAreSent() throws Exception {
        // Row 0 of the type list is Invoice.
        RegisterTypeListActivity register = typeChosen(0);
        byte[] a = image("a.jpg");
        image("b.jpg");
        image("c.jpg");
        pick(register, galleryUri("a.jpg"), galleryUri("b.jpg"), galleryUri("c.jpg"));
        GridView grid = (GridView) register.findViewById(R.id.attachmenContainer);
        // Five children for three images, because the first two grid children are not attachment
        // cells (names skips them).
        AppHarness.waitUntil(() -> grid.getChildCount() == 5);

        // Long-presses the first image cell, a at index 2, and drags it onto the last cell at
        // index 4, so a, b, c becomes b, c, a.
        press(grid, 2, grid.getChildAt(4));
        assertEquals(Arrays.asList("b.jpg", "c.jpg", "a.jpg"), names(grid));
        // A long press with no drag selects b, and the delete item then removes it.
        press(grid, 2, null);
        shadowOf(register).clickMenuItem(R.id.search_menu_delete);
        // Four children are left: the two fixed cells plus c and a.
        AppHarness.waitUntil(() -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("c.jpg", "a.jpg"), names(grid));
        // Selects c, rotates it, and waits for the dialog shown during rotation to close.
        press(grid, 2, null);
        shadowOf(register).clickMenuItem(R.id.search_menu_rotate_right);
        AppHarness.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Back clears the selection, so the click below opens the preview.
        register.onBackPressed();

        // Child 3 is the second attachment, a, so the preview opens on page 1 of 2.
        grid.performItemClick(grid.getChildAt(3), 3, grid.getItemIdAtPosition(3));
        GalleryActivity preview = AppHarness.next(register);
        ViewPager pages = (ViewPager) preview.findViewById(R.id.imageViewPager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());

        send(register);
        JsonObject document = server.latestRegistered();
        // The rotated page is taken from the server because rotating re-encodes the image, so no
        // earlier bytes match it.
        byte[] first = document.getAsJsonArray("pages").get(0).getAsString().getBytes(StandardCharsets.ISO_8859_1);
        BufferedImage rotated = ImageIO.read(new ByteArrayInputStream(first));
        // The 8x6 image turned a quarter turn is 6 wide and 8 high.
        assertEquals("6x8", rotated.getWidth() + "x" + rotated.getHeight());
        assertImages(document, first, a);
    }

    @Test
    public void theUploadsShowTheirProgressAndGoOnAfterTheSessionExpires() throws Exception {
        RegisterTypeListActivity register = typeChosen(0);
        byte[] a = image("a.jpg"), b = image("b.jpg");
        pick(register, galleryUri("a.jpg"), galleryUri("b.jpg"));
        // Sends without waiting, so the progress dialog's text view can be held while it updates.
        shadowOf(register).clickMenuItem(R.id.search_menu_send);
        TextView progress = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView();
        // Waits until at least one page has arrived, then drops the sessions, so the remaining
        // upload must log in again.
        AppHarness.waitUntil(() -> server.latestRegistered() != null && server.latestRegistered().getAsJsonArray("pages").size() > 0);
        server.forgetSessions();

        wentHome(register);
        assertImages(server.latestRegistered(), a, b);
        // The final progress text shows the combined size of both images and the count 2 of 2.
        assertEquals("Sending the attachments…\n" + FileUtils.humanReadableByteCount(a.length + b.length) + " (2/2)", progress.getText().toString());
    }

    @Test
    public void aShareIsRefusedWithoutAStoredLoginOrWhenTheStoredLoginFails() throws Exception {
        // The share is refused before the file is read, so one.jpg is never written.
        Intent one = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, galleryUri("one.jpg"));
        share(one);
        assertEquals("Log in to the app with saved settings first", ShadowToast.getTextOfLatestToast());

        // Stores the settings with a wrong password, so the share's own login attempt fails.
        storedLogin("wrong");
        share(one);
        assertEquals("Logging in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharedImageOpensTheRegisterScreenAndOtherFilesAreRefused() throws Exception {
        storedLogin("anna123");
        // A non-image type is refused even though Gallery can serve the Uri.
        Intent files = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(galleryUri("a.txt"))));
        share(files);
        assertEquals("Only images can be shared", ShadowToast.getTextOfLatestToast());

        image("one.jpg");
        RegisterTypeListActivity register = optionChosen(AppHarness.next(share(new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, galleryUri("one.jpg")))), 0);
        // The shared image is the only attachment.
        assertEquals(Arrays.asList("one.jpg"), names((GridView) register.findViewById(R.id.attachmenContainer)));
    }

    /** The login screen of the app's start, filled in for anna. */
    private LoginActivity login() throws Exception {
        // Starts the app the way the launcher does; that screen goes on to LoginActivity.
        LoginAdfsActivity launcher = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LoginActivity login = AppHarness.next(launcher);
        ((EditText) login.findViewById(R.id.server_addressEditText)).setText(server.address());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("anna");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("anna123");
        // The fields are filled but not submitted, so each caller decides how to log in.
        return login;
    }

    /** Logs in once with the save switch on, so the settings keep this password and auto-logon. */
    private void storedLogin(String password) throws Exception {
        LoginActivity login = login();
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        ((SwitchCompat) login.findViewById(R.id.passwordSaveSwitch)).setChecked(true);
        login.findViewById(R.id.loginButton).performClick();
        // Waits for the progress wrapper to hide rather than for the screen to finish, so it also
        // returns after a failed login, such as the one with "wrong".
        AppHarness.waitUntil(() -> login.findViewById(R.id.smoothProgressWrapper).getVisibility() == View.GONE);
        // Takes any intent a successful login started off the list, so a later check does not
        // mistake it for its own.
        shadowOf(login).getNextStartedActivity();
    }

    /** Another app shares into this one. */
    private static OutSenderActivity share(Intent intent) throws Exception {
        OutSenderActivity sender = AppHarness.launch(OutSenderActivity.class, intent);
        // The sender finishes once it has either passed the share on or refused it with a toast.
        AppHarness.waitUntil(() -> sender.isFinishing());
        return sender;
    }

    private DeskActivity desk() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.loginButton).performClick();
        AppHarness.waitUntil(() -> login.isFinishing());
        // The desk is the activity started by the finished login screen.
        return AppHarness.next(login);
    }

    private RegisterTypeListActivity fromDrawer(int item) throws Exception {
        DeskActivity desk = desk();
        desk.findViewById(item).performClick();
        // Drawer clicks act only after NavigationFragment.DRAWER_DELAY, so the looper is advanced
        // by that much before the next screen is looked for.
        ShadowLooper.idleMainLooper(NavigationFragment.DRAWER_DELAY, TimeUnit.MILLISECONDS);
        return AppHarness.next(desk);
    }

    /** The register screen opened from the drawer, with the type of that row chosen. */
    private RegisterTypeListActivity typeChosen(int row) throws Exception {
        RegisterTypeListActivity register = fromDrawer(R.id.addItem);
        ListView types = (ListView) register.findViewById(R.id.typeContainer);
        AppHarness.waitUntil(() -> types.getAdapter().getCount() > 0);
        // Types come from the server, and the row indexes the tests use depend on this order.
        assertEquals(Arrays.asList("Invoice", "Contract"), rows(types));
        types.getAdapter().getView(row, null, types).performClick();
        // The description field exists only after a type is chosen.
        AppHarness.waitUntil(() -> register.findViewById(R.id.descriptionText) != null);
        return register;
    }

    /** The scan options the register screen lists, with that row's option chosen. */
    private static RegisterTypeListActivity optionChosen(RegisterTypeListActivity register, int row) throws Exception {
        ListView options = (ListView) register.findViewById(R.id.typeContainer);
        AppHarness.waitUntil(() -> options.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Scanned invoice", "Signed contract"), rows(options));
        // The click goes to the row's optionWrapper, not to the row view itself.
        options.getAdapter().getView(row, null, options).findViewById(R.id.optionWrapper).performClick();
        // imgSelector appears only once an option is chosen.
        AppHarness.waitUntil(() -> register.findViewById(R.id.imgSelector) != null);
        return register;
    }

    /** The camera's answer to the screen that asked, given to the screen shown then: the photo written where the app asked for it. */
    private static byte[] photograph(Activity register, Activity shown, String name) throws Exception {
        byte[] photo = image(name);
        // The camera intent is taken from the screen that started it.
        Intent camera = forResult(register);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app targets SDK 23, so Android hands the camera the media store's Uri of its file.
        assertEquals("content", output.getScheme());
        // Writes the photo through the content resolver to the Uri the app named, as a camera app
        // would.
        try (OutputStream out = register.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // No result data is passed, so the app must find the photo at the output Uri it supplied.
        shadowOf(shown).receiveResult(camera, Activity.RESULT_OK, null);
        return photo;
    }

    /** Sends the document and waits until all is sent. */
    private static void send(Activity register) throws Exception {
        shadowOf(register).clickMenuItem(R.id.search_menu_send);
        // Sending counts as complete only once the app has gone to the desk.
        wentHome(register);
    }

    /** Waits for the desk that the app goes home to once all is sent. */
    private static void wentHome(Activity register) throws Exception {
        // peek leaves the intent on the list for the check below.
        AppHarness.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(DeskActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the images from the gallery through the menu, as the device's picker returns them. */
    private static void pick(Activity register, Uri... uris) {
        shadowOf(register).clickMenuItem(R.id.search_menu_pick);
        // Multiple picks come back as ClipData, one item per Uri, starting from the first. At
        // least one Uri must be given.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent picks = new Intent();
        picks.setClipData(clip);
        // forResult takes the picker intent that the pick menu item started.
        shadowOf(register).receiveResult(forResult(register), Activity.RESULT_OK, picks);
    }

    /** A long press on the grid's cell, dragged onto the target cell if there is one, then let go. */
    private static void press(GridView grid, int position, View target) {
        // Child indexes are relative to the first visible position, so the adapter position is
        // shifted before lookup.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, cell));
        // Advances time by twice the long-press timeout, so the long press fires before any move.
        ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        if (target != null) {
            grid.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, target));
        }
        // The finger is released over the target when dragging, and over the pressed cell
        // otherwise.
        grid.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, target != null ? target : cell));
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent touch(long down, int action, View at) {
        // Each touch lands at the centre of the view, in grid coordinates.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, (at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0);
    }

    /** The file names on the grid's cells, in their order. */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // Starts at 2 to skip the two non-attachment children; the first text of each cell is the
        // file name.
        for (int i = 2; i < grid.getChildCount(); i++) {
            names.add(AppHarness.texts(grid.getChildAt(i)).get(0));
        }
        return names;
    }

    /** The intent the activity started for a result, taken off the started list too. */
    private static Intent forResult(Activity activity) {
        // An intent started for a result is also on the plain started list, so it is taken off
        // both. Otherwise a later peek, such as wentHome's, would find the picker or camera
        // instead of the desk.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adds every text of each row, so a row with two texts adds two entries.
            rows.addAll(AppHarness.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static File file(String name) {
        // The same cache directory serves as the files' home and as the paths inside gallery Uris.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    private static Uri galleryUri(String name) {
        return Uri.parse("content://" + GALLERY + file(name).getPath());
    }

    /** Writes a small image of its own colour and returns its bytes. */
    private static byte[] image(String name) throws Exception {
        // 8 wide and 6 high; the rotation test checks for the swapped size.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        // The name's hash colours the corner pixel, so each file's bytes tell it apart from the
        // others.
        image.setRGB(0, 0, name.hashCode());
        // Written as PNG for .png names and as JPEG otherwise, matching Gallery.getType.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file(name));
        return Files.readAllBytes(file(name).toPath());
    }

    private static void assertImages(JsonObject document, byte[]... expected) {
        List<JsonElement> stored = new ArrayList<>();
        document.getAsJsonArray("pages").forEach(stored::add);
        // The page count must match first. Each page is then compared byte for byte in order, and
        // a failure names its 1-based image number.
        assertEquals(expected.length, stored.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals("image " + (i + 1), expected[i], stored.get(i).getAsString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
