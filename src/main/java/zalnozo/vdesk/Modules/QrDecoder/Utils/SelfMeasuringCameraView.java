/*
 * Shows a camera's preview and picks a preview size that fits the space this view is given. The
 * constructor narrows the camera's supported sizes. onMeasure then puts the available space in
 * landscape form and picks a size with a matching aspect ratio, or else the closest one scaled up
 * to cover the space, and sets the measured size. surfaceChanged later applies the chosen size to
 * the camera and restarts the preview on this surface, so a measure pass must have chosen the size
 * first.
 */
package zalnozo.vdesk.Modules.QrDecoder.Utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * A camera preview class that also takes care of its own measuring.
 */
public class SelfMeasuringCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Size mPreviewSize;


    public SelfMeasuringCameraView(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        // Set supported preview sizes
        mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();

        // Filters the camera's list in place. If no size falls between 400 and 1280 on both sides,
        // the unfiltered list is used instead.
        filterResolutions(mSupportedPreviewSizes);
        // Falls back to the camera's full list when filtering removed every size.
        if (mSupportedPreviewSizes.isEmpty()) {
            mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
        }
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Removes entries in place, stepping the index back after each removal so the element that
     * shifts into that slot is also checked. Example: 320x240 and 1920x1080 are removed, while
     * 1280x720 is kept.
     */
    protected void filterResolutions(List<Camera.Size> sizes) {
        // Keeps only sizes between 400 and 1280 on both sides
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            // smaller than a decent resolution ? sayonara!
            if (size.width < 400 || size.height < 400) {
                sizes.remove(i);
                i--;
                continue;
            }

            // a resolution above the norm
            if (size.width > 1280 || size.height > 1280) {
                sizes.remove(i);
                i--;
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        // Nothing can be configured without a surface.
        if (mHolder.getSurface() == null) {
            return;
        }

        try {
            // The preview is stopped before its size changes.
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        try {
            // Uses mPreviewSize from the last onMeasure. Any failure here is only logged and
            // leaves the preview stopped.
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d("Camera Preview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize applies the measure spec to the suggested minimum, giving the space this
        // view is allowed to take.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        boolean reversedOrientation = false;
        int windowWidth;
        int windowHeight;

        // Swaps portrait space into landscape form so the longer side is compared with each size's
        // width; the measured dimensions are swapped back below.
        if (width < height) {
            reversedOrientation = true;
            windowWidth = height;
            windowHeight = width;
        } else {
            windowWidth = width;
            windowHeight = height;
        }


        mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, windowWidth, windowHeight);
        if (mPreviewSize != null) {
            if (reversedOrientation) {
                setMeasuredDimension(windowHeight, windowWidth);
            } else {
                setMeasuredDimension(windowWidth, windowHeight);
            }
        } else {

            // No size matched the aspect ratio within tolerance, so the closest size is scaled to
            // cover the space and may overflow it on one side.
            mPreviewSize = getBestPreviewSize(mSupportedPreviewSizes, windowWidth, windowHeight);

            Pair<Integer, Integer> correctedDimensions = getValidWindowSize(mPreviewSize, windowWidth, windowHeight);

            if (reversedOrientation) {
                setMeasuredDimension(correctedDimensions.second, correctedDimensions.first);
            } else {
                setMeasuredDimension(correctedDimensions.first, correctedDimensions.second);
            }
        }
    }

    /**
     * Scales the size by the larger of the width and height ratios, so it covers the window while
     * keeping its aspect ratio. Example: a 1920x1200 window and a 1280x720 size give ratios 1.5
     * and 1.667; using 1.667 yields 2133x1200, truncated to int.
     */
    private Pair<Integer, Integer> getValidWindowSize(Camera.Size optimalSize, int windowWidth, int windowHeight) {
        double correctionRatio = ((double) windowWidth) / optimalSize.width;
        double correctionRatio2 = ((double) windowHeight) / optimalSize.height;

        correctionRatio = (correctionRatio > correctionRatio2) ? correctionRatio : correctionRatio2;

        correctionRatio2 = optimalSize.height * correctionRatio;

        double newWidth = optimalSize.width * correctionRatio;

        return new Pair<>(((int) newWidth), ((int) correctionRatio2));
    }

    protected Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Try to find an size match aspect ratio and size
        final double ASPECT_TOLERANCE = 0.05;
        // The ratio is height over width, for example 1080/1920 = 0.5625.
        double targetRatio = (double) h / w;

        // Cannot perform this operation if there are no sizes
        if (sizes == null) return null;

        Camera.Size optimalSize = null;

        // Among sizes within 0.05 of the target ratio, the one with the smallest height wins, and
        // the result is null when none match. Example for 0.5625: 1280x720 and 960x540 both match,
        // so 960x540 is returned.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (optimalSize == null || optimalSize.height > size.height) {
                optimalSize = size;
            }
        }

        return optimalSize;
    }

    protected Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // Try to find an size match aspect ratio and size
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) h / w;
        double minDiff = Double.MAX_VALUE;

        Camera.Size optimalSize = null;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.height / size.width;
            double diff = (ratio - targetRatio);
            // A size qualifies if it lies within 0.05 of the best difference so far, and replaces
            // the current pick only if its height is smaller. The first size is always taken
            // because minDiff starts at MAX_VALUE, so the result is null only for an empty list.
            if (Math.abs(diff) < ASPECT_TOLERANCE + minDiff) {
                if (optimalSize == null || optimalSize.height > size.height) {
                    minDiff = Math.abs(diff);
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }
}
