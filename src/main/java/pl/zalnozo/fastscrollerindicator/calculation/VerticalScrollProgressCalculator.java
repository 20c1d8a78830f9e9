package pl.zalnozo.fastscrollerindicator.calculation;

import android.support.annotation.NonNull;
import android.view.MotionEvent;

/**
 * Reads the touch progress from the y of the touch within the scroll bounds; subclasses compute the
 * list's own progress.
 */
public abstract class VerticalScrollProgressCalculator implements TouchableScrollProgressCalculator {

    protected final VerticalScrollBoundsProvider mScrollBoundsProvider;

    public VerticalScrollProgressCalculator(@NonNull VerticalScrollBoundsProvider scrollBoundsProvider) {
        mScrollBoundsProvider = scrollBoundsProvider;
    }

    @Override
    public float calculateScrollProgress(@NonNull MotionEvent event) {
        float y = event.getY();
        float min = mScrollBoundsProvider.getMinimumScrollY();
        float max = mScrollBoundsProvider.getMaximumScrollY();

        // Touches at or above the top give 0. Bounds with no height also give 0, which keeps the
        // division below from dividing by zero.
        if (y <= min || max <= min) {
            return 0;
        } else if (y >= max) {
            return 1;
        } else {
            // Linear between the bounds: min 100, max 500 and y 200 give 100 / 400 = 0.25.
            return (y - min) / (max - min);
        }
    }
}
