package zalnozo.vdesk.Controls.InfiniteViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.support.v4.view.ViewPager;

/**
 * ViewPager whose adapter pages away from a middle page in both directions, so a page is named by
 * its offset from that middle page; swiping can be turned off.
 */
public class SwipeDisableInfiniteViewPager extends ViewPager {
    /**
     * Pages on each side of the middle page; 12000 months are a thousand years.
     */
    public static final int PAGES_EACH_WAY = 12000;
    /**
     * The middle page plus both sides gives 2 * 12000 + 1 = 24001 positions, and position 12000 is
     * offset 0.
     */
    public static final int PAGE_COUNT = 2 * PAGES_EACH_WAY + 1;

    private boolean swipeEnabled = true;

    public SwipeDisableInfiniteViewPager(Context context) {
        super(context);
    }

    public SwipeDisableInfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public static int getOffset(int position) {
        // For example, position 11999 is offset -1 and position 24000 is offset 12000.
        return position - PAGES_EACH_WAY;
    }

    public static int getPosition(int offset) {
        return offset + PAGES_EACH_WAY;
    }

    /**
     * Shows the page at the given offset from the middle page, e.g. -1 for the page before it.
     */
    public void setCurrentOffset(int offset, boolean smoothScroll) {
        setCurrentItem(getPosition(offset), smoothScroll);
    }

    public int getCurrentOffset() {
        return getOffset(getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled this returns false without calling super, so the pager never takes a
        // touch from its pages.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so no drag can move the pages.
        return swipeEnabled && super.onTouchEvent(event);
    }
}
