package zalnozo.vdesk.SendLog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** An uncaught exception opens SendLog, which mails the log or closes. */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    /**
     * Stands in for the end of the process: System.exit, which on a device ends the app's
     * process, here would end the test run; it is kept by its status instead.
     */
    private static final class ProcessEnd extends SecurityManager {
        /**
         * System.exit may be called from the crashing thread while the test thread reads the list,
         * so the list is synchronized.
         */
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());

        /**
         * This permits every other check, so installing the manager blocks nothing but exit.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            statuses.add(status);
            // Throwing keeps System.exit from going on to the real JVM exit. The caller sees a
            // SecurityException instead, which endsTheApp catches.
            throw new SecurityException("process ended with " + status);
        }
    }

    private final ProcessEnd processEnd = new ProcessEnd();
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
        System.setSecurityManager(processEnd);
    }

    @After
    public void tearDown() {
        // The manager is removed before anything else, so that a System.exit after these tests is
        // not swallowed.
        System.setSecurityManager(null);
        server.stop();
    }

    @Test
    public void yesMailsTheCollectedLogAndTheReturnEndsTheApp() throws Exception {
        SendLog sendLog = crash();
        sendLog.findViewById(R.id.btnYes).performClick();

        // The Yes tap must start a SEND intent at once. The log it attaches is read back from the
        // path of its stream Uri.
        Intent mail = shadowOf(sendLog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("log.recipient@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> lines = Files.readAllLines(new File(log.getPath()).toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.toString(), lines.get(0).startsWith("Android version: "));
        assertEquals("App version: 2827", lines.get(2));
        assertEquals("--------- beginning of main", lines.get(3));

        // Feeding the mail result back as RESULT_OK is what must end the app; the Yes tap alone
        // does not.
        endsTheApp(() -> shadowOf(sendLog).receiveResult(mail, Activity.RESULT_OK, null));
    }

    @Test
    public void noEndsTheApp() throws Exception {
        SendLog sendLog = crash();
        endsTheApp(() -> sendLog.findViewById(R.id.btnNo).performClick());
    }

    /** The app starts, one of its threads throws, and the runtime hands the throwable on. */
    private SendLog crash() throws Exception {
        AppHarness.launch(LoginAdfsActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        thread.start();
        thread.join();
        // The crashing thread's exit is recorded as status 1. Clearing it lets endsTheApp expect
        // exactly [10].
        assertEquals(Collections.singletonList(1), processEnd.statuses);
        processEnd.statuses.clear();

        // SendLog is started from the application, so its intent is read from the application's
        // shadow, not from an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendLog.class.getName(), intent.getComponent().getClassName());
        return AppHarness.launch(SendLog.class, intent);
    }

    private void endsTheApp(Runnable action) {
        try {
            action.run();
            // This is reached only if the action returned without any exit.
            fail("the app went on");
        } catch (SecurityException ended) {
            assertEquals(Collections.singletonList(10), processEnd.statuses);
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        }
    }
}
