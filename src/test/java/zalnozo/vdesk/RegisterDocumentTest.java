package zalnozo.vdesk;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.Modules.NavigationDrawer.NavigationFragment;
import zalnozo.vdesk.Modules.Register.RegisterTypeListActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-23: registering a document with its images, from a type, a scan option or a share. */
@RunWith(RobolectricTestRunner.class)
public class RegisterDocumentTest {

    /** Stands in for the device's gallery: serves the test's image files as a media store would. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(uri.getPath());
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file.getName(), file.length(), file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static final String GALLERY = "zalnozo.vdesk.test.gallery";

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
        Robolectric.setupContentProvider(Gallery.class, GALLERY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersATypedDocumentWithPickedAndPhotographedImagesInTheirOrder() throws Exception {
        RegisterTypeListActivity register = fromDrawer(R.id.addItem);
        ListView types = (ListView) register.findViewById(R.id.typeContainer);
        AppHarness.waitUntil(() -> types.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("Invoice", "Contract"), rows(types));
        types.getAdapter().getView(1, null, types).performClick();
        AppHarness.waitUntil(() -> register.findViewById(R.id.descriptionText) != null);
        ((EditText) register.findViewById(R.id.descriptionText)).setText("Lease for the office");

        byte[] picked = image("picked.jpg"), file = image("file.jpg");
        shadowOf(register).clickMenuItem(R.id.search_menu_pick);
        ClipData clip = ClipData.newRawUri("", galleryUri("picked.jpg"));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("file.jpg"))));
        Intent picks = new Intent();
        picks.setClipData(clip);
        Intent chooser = forResult(register);
        shadowOf(register).receiveResult(chooser, Activity.RESULT_OK, picks);

        byte[] photo = image("photo.jpg");
        shadowOf(register).clickMenuItem(R.id.search_menu_photo);
        Intent camera = forResult(register);
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);

        shadowOf(register).clickMenuItem(R.id.search_menu_send);
        AppHarness.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(DeskActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        JsonObject document = server.registeredDocument("523");
        assertEquals("Contract", document.get("DocumentTypeName").getAsString());
        assertEquals("Contract", document.get("Source").getAsString());
        assertEquals("Lease for the office", document.get("Description").getAsString());
        assertImages(document, picked, file, photo);
    }

    private DeskActivity desk() throws Exception {
        LoginAdfsActivity launcher = AppHarness.launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LoginActivity login = AppHarness.next(launcher);
        ((EditText) login.findViewById(R.id.server_addressEditText)).setText(server.address());
        ((EditText) login.findViewById(R.id.usernameEditText)).setText("anna");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("anna123");
        login.findViewById(R.id.loginButton).performClick();
        AppHarness.waitUntil(() -> login.isFinishing());
        return AppHarness.next(login);
    }

    private RegisterTypeListActivity fromDrawer(int item) throws Exception {
        DeskActivity desk = desk();
        desk.findViewById(item).performClick();
        ShadowLooper.idleMainLooper(NavigationFragment.DRAWER_DELAY, TimeUnit.MILLISECONDS);
        return AppHarness.next(desk);
    }

    /** The intent the activity started for a result, taken off the started list too. */
    private static Intent forResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(AppHarness.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    private static Uri galleryUri(String name) {
        return Uri.parse("content://" + GALLERY + file(name).getPath());
    }

    /** Writes a small image of its own colour and returns its bytes. */
    private static byte[] image(String name) throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode());
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file(name));
        return Files.readAllBytes(file(name).toPath());
    }

    private static void assertImages(JsonObject document, byte[]... expected) {
        List<JsonElement> stored = new ArrayList<>();
        document.getAsJsonArray("images").forEach(stored::add);
        assertEquals(expected.length, stored.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals("image " + (i + 1), expected[i], stored.get(i).getAsString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
