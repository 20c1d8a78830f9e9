package zalnozo.vdesk.Controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off, e.g. while a page is zoomed in.
 */
public class LockableViewPager extends ViewPager {

    private boolean locked;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            // Touches stay with the page, so a swipe cannot begin while locked.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // Multi-touch zoom inside a page can hand ViewPager a pointer index it no longer has.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked pager consumes nothing, so a pinch inside the page is not turned into a page
        // drag.
        return !locked && super.onTouchEvent(event);
    }
}
