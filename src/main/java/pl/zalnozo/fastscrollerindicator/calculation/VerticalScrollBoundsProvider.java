/*
 * Holds two y limits fixed at construction; VerticalScrollProgressCalculator maps a touch y
 * between them to progress 0 to 1, and returns 0 whenever the maximum is not above the minimum.
 */
package pl.zalnozo.fastscrollerindicator.calculation;

/**
 * The lowest and highest y the scroller handle may take.
 */
public class VerticalScrollBoundsProvider {

    private final float mMinimumScrollY;
    private final float mMaximumScrollY;

    public VerticalScrollBoundsProvider(float minimumScrollY, float maximumScrollY) {
        mMinimumScrollY = minimumScrollY;
        mMaximumScrollY = maximumScrollY;
    }

    public float getMinimumScrollY() {
        return mMinimumScrollY;
    }

    public float getMaximumScrollY() {
        return mMaximumScrollY;
    }
}
