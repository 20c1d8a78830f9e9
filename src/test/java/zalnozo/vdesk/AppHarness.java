package zalnozo.vdesk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AndroidKeyStoreStandIn;
import standin.StandInServer;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.Login.LoginActivity;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskRestService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as Android would: binds the spice service, starts the activities that
 * the app starts and waits for its requests to the stand-in server.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /**
     * Starts the stand-in server, registers the stand-in device key store and binds the spice
     * service that every screen binds to.
     */
    public static StandInServer start() {
        // The server starts first, so its address is available before any screen sends a request.
        StandInServer server = StandInServer.start();
        // addProvider skips a provider whose name is already installed, so any provider registered
        // as AndroidKeyStore is removed first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreStandIn());
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any activity runs, so camera and media lookups reach this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        VDeskRestService service = Robolectric.buildService(VDeskRestService.class).create().get();
        // Robolectric doesn't start services on bindService. This makes the SpiceManager bind in
        // BaseSpiceActivity and BaseSpiceFragment receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VDeskRestService.class), service.onBind(null));
        return server;
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is on screen as
        // after a real launch.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * The device's media store, as far as the camera needs it: for an app that targets SDK 23,
     * Android hands the camera a content Uri of the scanned photo file instead of its file Uri.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Each file's 1-based position is its id in the Uris handed out.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            files.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps id N back to the N-th file. An id that isn't a number, or that is out of range,
            // throws.
            return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Null means FileUtils.getDataColumn gives null for these Uris, so getPath returns no
            // path for them.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Starts the activity that {@code from} asked Android to start, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the next recorded intent off Robolectric's list, so each started activity is
        // handed out once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) launch(activityClass, intent);
    }

    /** Runs the main looper until the condition holds, while the spice service's threads work. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 25 ms wait a little over 10 seconds before failing.
        for (int i = 0; i < 400; i++) {
            // Runs posted main-thread work, such as spice listeners delivering results, before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that isn't VISIBLE hides its whole subtree, even children that are visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Starts the app from the launcher and returns the login screen it opens. */
    public static LoginActivity openLoginScreen() throws Exception {
        // Started as the launcher would start it. The test waits for it to finish and then opens
        // the screen it started.
        LoginAdfsActivity launcher = launch(LoginAdfsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        waitUntil(launcher::isFinishing);
        return next(launcher);
    }

    /** Types server, user and password into the login screen and taps the login button. */
    public static void typeLogin(LoginActivity login, String server, String user, String password) {
        ((EditText) login.findViewById(R.id.server_addressEditText)).setText(server);
        ((EditText) login.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        // The click only starts the login; callers wait for the result themselves.
        login.findViewById(R.id.loginButton).performClick();
    }

    /** Logs in from the launcher as a user would and gives the desk that opens. */
    public static DeskActivity logIn(StandInServer server, String login, String password) throws Exception {
        LoginActivity screen = openLoginScreen();
        typeLogin(screen, server.address(), login, password);
        // The login screen finishes only when it moves on, which here is to the desk.
        waitUntil(screen::isFinishing);
        return next(screen);
    }

    /** Opens the screen's navigation drawer as a swipe from the left edge would. */
    public static void openDrawer(Activity screen) {
        ((DrawerLayout) screen.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // Opened without animation and idled, so the drawer is fully open when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
