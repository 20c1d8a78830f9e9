/*
 * Decodes QR codes from camera preview frames on a background thread. Each pass asks the
 * callback's owner for a frame and blocks on a zero-permit semaphore until onPreviewFrame or
 * shouldStop releases it. It then runs ZXing detection and decoding on the frame and reports
 * success or failure. The frame buffer belongs to the thread and is handed to the camera through
 * performPreviewCallbackWithBuffer, so the camera writes each frame into it.
 */
package zalnozo.vdesk.Modules.QrDecoder.Utils;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.concurrent.Semaphore;

/**
 * Thread created to process preview callback.
 */
public class RecognizingThread extends Thread implements Camera.PreviewCallback {

    /**
     * Implemented by the owner that shares the camera among threads. requestPreview must
     * eventually lead to performPreviewCallbackWithBuffer on the requesting thread, or that thread
     * keeps waiting.
     */
    public interface IRecognisingCallback {
        void requestPreview(RecognizingThread thread);
        void notifyPreviewCallbackReleased();
        void onRecognizeSuccess(String result);
        void onRecognizeFailure();
    }

    private final int width;
    private final int height;
    private final IRecognisingCallback callback;

    private boolean shouldStop = false;
    private Semaphore semaphore;

    private byte[] data;

    public RecognizingThread(int width, int height, IRecognisingCallback callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
        semaphore = new Semaphore(0);
    }

    public void run() {
        while (!shouldStop) {
            callback.requestPreview(this);
            try {
                // On interruption the loop goes round and requests a frame again.
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            // shouldStop also releases the semaphore, so this check tells a stop apart from a
            // delivered frame.
            if (shouldStop) {
                break;
            }
            String result = null;

            // Reads the frame from the field buffer the camera filled. Only QR codes are detected;
            // a not-found, format or checksum failure leaves result null.
            PlanarYUVLuminanceSource source = buildLuminanceSource(data, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                Detector detector = new Detector(bitmap.getBlackMatrix());
                DetectorResult detectorResult = detector.detect();
                Decoder decoder = new Decoder();
                DecoderResult decoderResult = decoder.decode(detectorResult.getBits());

                result = decoderResult.getText();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            }

            // An empty decoded text counts as a failure.
            if (result != null && result.length() > 0){
                callback.onRecognizeSuccess(result);
            } else {
                callback.onRecognizeFailure();
            }
        }
    }


    /**
     * Allocates the buffer once, on first use. Example: a 640x480 preview in a 12-bit format needs
     * 640*480*1.5 = 460800 bytes, and the 1.2 margin raises this to 552960.
     */
    public void performPreviewCallbackWithBuffer(Camera camera) {
        if (data == null) {
            float previewFormatBitsPerPixel = ImageFormat.getBitsPerPixel(camera.getParameters()
                    .getPreviewFormat()) / 8f;
            data = new byte[(int) Math.ceil(width * height
                    * previewFormatBitsPerPixel * 1.2f)];
        }
        camera.addCallbackBuffer(data);
        camera.setPreviewCallbackWithBuffer(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Code to handle callback
        camera.setPreviewCallback(null);
        callback.notifyPreviewCallbackReleased();
        semaphore.release();
    }


    /**
     * Sets the flag and adds a permit, so a thread blocked in acquire wakes and leaves its loop.
     */
    public void shouldStop() {
        shouldStop = true;
        semaphore.release();
    }


    /**
     * Uses the whole frame as the crop area, without horizontal mirroring.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0,  width, height, false);
    }
}
