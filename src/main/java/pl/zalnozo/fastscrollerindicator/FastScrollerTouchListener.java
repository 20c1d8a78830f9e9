/*
 * Alternative touch handler for BaseFastScroller: it fades the section indicator in on press and
 * out on release, then updates the indicator before moving the handle to the touched progress.
 */
package pl.zalnozo.fastscrollerindicator;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import pl.zalnozo.fastscrollerindicator.sectionindicator.SectionIndicator;

class FastScrollerTouchListener implements View.OnTouchListener {

    private final BaseFastScroller mFastScroller;

    public FastScrollerTouchListener(BaseFastScroller fastScroller) {
        mFastScroller = fastScroller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        showOrHideIndicator(mFastScroller.getSectionIndicator(), event);

        float calculatedScrollProgress = mFastScroller.calculateScrollProgress(event);
        // animate is always true here, so the scroller's update listener is notified on every
        // touch event, moves included.
        mFastScroller.updateIndicator(calculatedScrollProgress,true);
        mFastScroller.moveHandleToPosition(calculatedScrollProgress);
        
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void showOrHideIndicator(@Nullable SectionIndicator mSectionIndicator, MotionEvent event) {
        if (mSectionIndicator == null) return;

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSectionIndicator.animateAlpha(1.f);
                break;

            case MotionEvent.ACTION_UP:
                mSectionIndicator.animateAlpha(0.f);
                break;
        }
    }
}
