package zalnozo.vdesk.Modules.Login;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import zalnozo.vdesk.AppHarness;
import zalnozo.vdesk.Modules.Desk.DeskActivity;
import zalnozo.vdesk.Modules.QrDecoder.QrDecoderActivity;
import zalnozo.vdesk.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by QR code: the camera's preview frames are decoded and the code's link signs in. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

    /**
     * Size of the synthetic preview frame; the QR matrix is encoded at this size and the frame
     * buffer is sized from it.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    private StandInServer server;

    @Before
    public void setUp() {
        server = AppHarness.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers camera id 0 so the decoder finds a back camera; tearDown clears it so
        // registrations do not pile up across tests.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        server.stop();
    }

    /** Taps the QR button, shows the code to the camera and hands the decoded text back to login. */
    private void scan(LoginActivity login, String code) throws Exception {
        login.findViewById(R.id.QrLoginButton).performClick();
        // The request intent is taken before the decoder starts, because receiveResult at the end
        // must be matched to this same request.
        Intent scanIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        QrDecoderActivity decoder = AppHarness.next(login);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(decoder, "camera"));
        // A frame sent before the decoder installs its preview callback would be lost, so the test
        // waits for the callback first.
        AppHarness.waitUntil(() -> ReflectionHelpers.getField(camera, "previewCallback") != null);

        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
        // YUV 4:2:0 layout: WIDTH*HEIGHT luminance bytes plus half as many chroma bytes,
        // 640*480*3/2 = 460800; only the luminance plane is filled, black modules as 0 and white
        // as 255, and chroma stays zero.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                frame[y * WIDTH + x] = (byte) (qr.get(x, y) ? 0 : 255);
        // The same frame is also copied into any buffers the decoder registered, in case it reads
        // its own buffer rather than the callback argument.
        for (byte[] buffer : camera.getAddedCallbackBuffers())
            System.arraycopy(frame, 0, buffer, 0, frame.length);
        camera.invokePreviewCallback(frame);

        AppHarness.waitUntil(decoder::isFinishing);
        // Robolectric does not pass results between activities on its own, so the decoder's result
        // code and intent are delivered to the login screen here.
        shadowOf(login).receiveResult(scanIntent, shadowOf(decoder).getResultCode(), shadowOf(decoder).getResultIntent());
    }

    @Test
    public void qrCodeFromTheCameraLogsInWithItsLink() throws Exception {
        LoginActivity login = AppHarness.openLoginScreen();

        scan(login, "not a login code");
        AppHarness.waitUntil(() -> AppHarness.texts(login.getWindow().getDecorView()).contains(login.getString(R.string.wrongQrCodeFormat)));

        scan(login, "{\"loginName\": \"anna\", \"server\": \"" + server.address() + "\", \"domain\": \"\", \"authLink\": \"auth/qr/5f2c9a71e4\"}");
        AppHarness.waitUntil(login::isFinishing);
        assertTrue(AppHarness.next(login) instanceof DeskActivity);
    }
}
