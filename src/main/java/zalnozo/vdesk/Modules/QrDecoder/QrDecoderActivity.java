/*
 * Runs a camera QR scanner that returns the first decoded text to the caller. onResume opens the
 * back camera, rotates its preview to match the display, adds a self-sizing preview view and sets
 * up focusing. Once that view is laid out, MAX_THREADS_NUMBER RecognizingThreads start and take
 * turns receiving single preview frames. requestPreview, invokePreviewCallbackFromQueue and
 * onPause read and change callbackFree, previewQueue and camera under this activity's monitor, so
 * at most one thread holds the camera's frame callback at a time. The first successful decode
 * finishes the activity with RESULT_OK, and onPause stops the threads and releases the camera.
 */
package zalnozo.vdesk.Modules.QrDecoder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zalnozo.vdesk.Modules.QrDecoder.Utils.RecognizingThread;
import zalnozo.vdesk.Modules.QrDecoder.Utils.SelfMeasuringCameraView;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Rest.BaseSpiceActivity;

/**
 * Activity for decoding QR code.
 */
public class QrDecoderActivity extends BaseSpiceActivity  {

    /**
     * String used with acticity result as result key.
     */
    public static final String QR_RESULT_TAG = "SCAN_RESULT";

    /**
     * Request code matched in onRequestPermissionsResult to tell the camera permission answer
     * apart from other permission requests.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 13;
    /**
     * Number of decoding threads started. Each thread owns its own frame buffer, so one thread can
     * decode a frame while the other waits for the next.
     */
    private static final int MAX_THREADS_NUMBER = 2;
    /**
     * Period in ms between repeated autofocus calls when continuous focus is unsupported; the
     * first call comes after 500 ms.
     */
    private static final int TIMER_REFOCUSING_DELAY = 3000;

    @BindView(R.id.cameraPreviewContainer)
    protected ViewGroup cameraPreviewContainer;
    @BindView(R.id.previewFront)
    protected RelativeLayout previewFront;
    @BindView(R.id.decoderBorderHolder)
    protected View decoderBorderHolder;

    private Camera camera;
    private SelfMeasuringCameraView cameraPreview;
    private Timer focusTimer;

    /**
     * Set by the first successful decode. Once it is true, no further frames are handed out and
     * later successes are ignored.
     */
    private boolean recognized = false;
    /**
     * True when no thread holds the camera's buffered preview callback. It is cleared when a
     * thread is given the camera and set again when the queue is found empty.
     */
    private boolean callbackFree = true;
    /**
     * Starts true so that devices below Android M, which never ask at runtime, open the camera. On
     * newer versions checkForCameraPermission and the permission result update it.
     */
    private boolean cameraAllowed = true;

    private List<RecognizingThread> recognizingThreads = new ArrayList<>(MAX_THREADS_NUMBER);
    /**
     * Threads that asked for a frame while another held the callback;
     * invokePreviewCallbackFromQueue serves them oldest first.
     */
    private List<RecognizingThread> previewQueue = new ArrayList<>();

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_decoder);

        setScreenTrackingEnabled(false);

        ButterKnife.bind(this);

        // Runtime permission checks apply only from Android M; on older versions cameraAllowed
        // stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForCameraPermission();
        }
    }

    private void checkForCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Keeps onResume from calling setupCamera until access is granted.
            cameraAllowed = false;
            // If we got here we need to ask for permission for camera usage :(
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        } else {
            // Permission has already been granted
            cameraAllowed = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty grantResults means the request was cancelled, so cameraAllowed stays false.
            // Once it is true, the next onResume opens the camera.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraAllowed = true;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cameraAllowed) {
            setupCamera();
        }
    }

    /**
     * Opens the back-facing camera and, only if that succeeded, sets orientation, then the preview
     * view, then focus. The preview view needs the opened camera to read its supported sizes.
     */
    private void setupCamera() {
        int cameraId = 0;

        try {
            cameraId = getBackFacingCameraId();
            // Any failure here, including the absence of a back camera, leaves camera null and is
            // shown as a toast, so no preview appears.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            showError(e);
        }

        if (camera != null) {
            setCameraDisplayOrientation(cameraId);
            setupCameraPreview();
            setupAutoFocus();
        }
    }



    /**
     * Computes the clockwise rotation the preview needs to appear upright for the current display
     * rotation.
     */
    private void setCameraDisplayOrientation(int cameraId) {
        android.hardware.Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int displayOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor orientation 270 with display rotation 0 gives 270, then
            // (360 - 270) % 360 = 90.
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back camera example: sensor orientation 90 with display rotation 90 gives (90 - 90 +
            // 360) % 360 = 0. The + 360 keeps the value non-negative before the modulo.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Returns the index of the first back-facing camera. It throws when there is none, including
     * when the device reports zero cameras.
     */
    private int getBackFacingCameraId() throws Exception {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId != -1) {
            return cameraId;
        } else {
            throw new Exception("Camera not found!");
        }
    }

    private void setupCameraPreview() {
        cameraPreview = new SelfMeasuringCameraView(this, camera);

        // Runs after the view has been attached and laid out, because both the overlay sizing and
        // the thread setup use the preview's size.
        cameraPreview.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable executes on the UI thread, so each 50 ms sleep blocks that
                // thread while the height is negative.
                while (cameraPreview.getHeight() < 0) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Each thread reads the camera's preview size at this point to size its buffer and
                // its luminance source.
                setupPreviewCallback();

                // Makes the overlay cover exactly the preview, whose measured size can differ from
                // its container's.
                ViewGroup.LayoutParams params = previewFront.getLayoutParams();
                params.height = cameraPreview.getHeight();
                params.width = cameraPreview.getWidth();
                previewFront.setLayoutParams(params);
            }
        });

        cameraPreviewContainer.addView(cameraPreview);
    }

    private void setupPreviewCallback() {
        // Links the decoding threads to the camera. It hands out the single frame callback, passes
        // it on when released, and forwards the decoded text.
        RecognizingThread.IRecognisingCallback recognisingCallback = new RecognizingThread.IRecognisingCallback() {
            @Override
            public void requestPreview(RecognizingThread callingRecognizingThread) {
                // Code to reopen preview
                synchronized (QrDecoderActivity.this) {
                    // onPause sets camera to null under the same lock, so a request arriving after
                    // shutdown is dropped instead of touching a released camera.
                    if (camera == null) {
                        return;
                    }
                    // Hands the camera over at once when it is free; otherwise the thread waits in
                    // previewQueue. After a success nothing is handed out, so the remaining
                    // threads stay blocked until they are stopped.
                    if (callbackFree && !recognized) {
                        callbackFree = false;
                        callingRecognizingThread.performPreviewCallbackWithBuffer(camera);
                    } else {
                        previewQueue.add(callingRecognizingThread);
                    }
                }
            }

            @Override
            public void onRecognizeSuccess(final String result) {
                // Code to handle or forward success
                if (!recognized) {
                    // Keeps a second thread's result from finishing the activity again.
                    recognized = true;
                    decodingSuccess(result);
                }
            }

            @Override
            public void onRecognizeFailure() {
                // Code do handle or forward recognize fail - for some purpose
            }

            @Override
            public void notifyPreviewCallbackReleased() {
                // Called from onPreviewFrame once a thread has its frame, so the next waiting
                // thread can get the camera.
                invokePreviewCallbackFromQueue();
            }
        };

        // Every thread is built with the preview size current at this moment; its buffer and
        // luminance source assume frames of exactly this size.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        for (int i = 0; i < MAX_THREADS_NUMBER; i++) {
            RecognizingThread recognizingThread = new RecognizingThread(previewSize.width, previewSize.height, recognisingCallback);
            recognizingThreads.add(recognizingThread);
            recognizingThread.start();
        }
    }

    /**
     * Uses the same lock as requestPreview, so the flag and the queue change together. Example:
     * with thread A capturing and B queued, A's frame arriving removes B and gives it the camera.
     * If the queue is empty, callbackFree becomes true and the next requestPreview is served at
     * once.
     */
    private synchronized void invokePreviewCallbackFromQueue() {
        // Code to pull request from queue and relase
        if ((previewQueue.size() > 0)&&(!recognized)) {
            callbackFree = false;
            RecognizingThread thread = previewQueue.get(0);
            previewQueue.remove(0);
            thread.performPreviewCallbackWithBuffer(camera);
        } else {
            callbackFree = true;
        }
    }

    /**
     * Prefers continuous picture focus when the camera lists it and otherwise falls back to
     * periodic autofocus on a timer. Errors are only printed.
     */
    private void setupAutoFocus() {

        try {

            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                setupContinuousAutoFocus();

            } else {


                setupTimerAutoFocus();

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    private void setupContinuousAutoFocus(){

        enableContinuousAutoFocus();

        // Tapping switches to AUTO and back to continuous, with cancelAutoFocus after each switch,
        // so continuous focusing starts over.
        cameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableContinuousAutoFocus();
                enableContinuousAutoFocus();
            }
        });
    }


    private void setupTimerAutoFocus(){

        focusTimer = new Timer();
        // Runs on the timer's own thread: the first autofocus comes after 500 ms, then one every
        // TIMER_REFOCUSING_DELAY ms until onPause cancels it. Exceptions are printed and the timer
        // keeps running.
        focusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    camera.autoFocus(null);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }, 500, TIMER_REFOCUSING_DELAY);

        // A tap asks for an immediate extra autofocus without a completion callback.
        cameraPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    camera.autoFocus(null);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void enableContinuousAutoFocus(){
        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(params);
        // cancelAutoFocus stops any running focus pass so that the new mode takes effect.
        camera.cancelAutoFocus();
    }

    private void disableContinuousAutoFocus(){
        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(params);
        camera.cancelAutoFocus();
    }

    /**
     * Shows the cause's message when the exception wraps one, otherwise its own message.
     * String.valueOf turns a null message into the text "null".
     */
    public void showError(Exception e) {
        Throwable cause = e.getCause();
        if (cause != null) {
            showError(String.valueOf(cause.getMessage()));
        } else {
            showError(String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPause() {

        // The timer is stopped before the camera is released, so its task no longer calls
        // autoFocus on that camera.
        if (focusTimer != null) {
            focusTimer.cancel();
            focusTimer.purge();
            focusTimer = null;
        }

        // Holds the same lock as requestPreview and invokePreviewCallbackFromQueue, so no thread
        // is handed the camera during teardown. The threads are stopped first, then the frame
        // callback is cleared before the camera is stopped and released. Removing the preview view
        // lets the next onResume add a new one.
        synchronized (this) {
            if (camera != null) {
                closeRecognizingThreads();
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                cameraPreviewContainer.removeAllViews();
            }
        }

        super.onPause();
    }

    /**
     * Wakes each thread so it leaves its loop. Emptying the list and the queue and resetting
     * callbackFree lets a later onResume start from scratch.
     */
    private void closeRecognizingThreads() {
        // Code to stop all threads
        for (int i = 0; i < recognizingThreads.size(); i++) {
            recognizingThreads.get(i).shouldStop();
        }
        recognizingThreads.clear();
        previewQueue.clear();
        callbackFree = true;
    }

    public void decodingSuccess(final String result) {
        // Called on a decoding thread, so the border change and the finish are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                decoderBorderHolder.setBackground(getResources().getDrawable(R.drawable.decoder_border_green));
                finishActivityWithResult(result);
            }
        });
    }

    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    public void showError(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * result must be a String, because the cast fails for any other type. The text is returned in
     * the extras under QR_RESULT_TAG.
     */
    public void finishActivityWithResult(Object result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(QR_RESULT_TAG, (String) result);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public String getGoogleAnalyticsScreenName() {
        return "Qr Reader";
    }
}
