package zalnozo.vdesk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;
import zalnozo.vdesk.Modules.Login.loginadfs.LoginAdfsActivity;

/**
 * The start command (see README), not a test: runs the launcher against the stand-in server,
 * saves target/start.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppHarness.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppHarness.launch(LoginAdfsActivity.class, launcher);
        screen = AppHarness.next(screen);
        View root = screen.getWindow().getDecorView();
        // Width stays 0 until the window is laid out. Bitmap.createBitmap rejects a 0x0 size, so
        // drawing earlier would throw.
        AppHarness.waitUntil(() -> root.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + " (stand-in server at " + server.address() + ")");
        for (String text : AppHarness.texts(root)) {
            System.out.println("  " + text);
        }
        server.stop();
    }
}
