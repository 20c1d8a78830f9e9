/*
 * Touch handler that BaseFastScroller installs on itself: for each event the scroller computes the
 * progress, then the indicator is updated before the handle is moved. Fading the section indicator
 * in on press and out on release also keeps the touching flag and decides when the scroller
 * notifies its update listener.
 */
package pl.zalnozo.fastscrollerindicator;

import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import pl.zalnozo.fastscrollerindicator.sectionindicator.SectionIndicator;

public class MyTouchListener implements IScrollerTouchListener {

    private BaseFastScroller mFastScroller;
    private boolean touching = false;

    public MyTouchListener(BaseFastScroller fastScroller) {
        mFastScroller = fastScroller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // animate is true only for ACTION_UP, so the section update listener fires once per
        // gesture, at release, with the final position.
        boolean animate = showOrHideIndicator(mFastScroller.getSectionIndicator(), event);

        float calculatedScrollProgress = mFastScroller.calculateScrollProgress(event);
        mFastScroller.updateIndicator(calculatedScrollProgress, animate);
        mFastScroller.moveHandleToPosition(calculatedScrollProgress);

        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }

    @Override
    public boolean isTouching() {
        return touching;
    }

    private boolean showOrHideIndicator(@Nullable SectionIndicator mSectionIndicator, MotionEvent event) {

        // Without an indicator the touching flag is left unchanged and animate stays false.
        if (mSectionIndicator == null) return false;

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSectionIndicator.animateAlpha(1.f);
                touching = true;
                return false;

            case MotionEvent.ACTION_UP:
                mSectionIndicator.animateAlpha(0.f);
                touching = false;
                return true;

            default:
                return false;
        }
    }

    private void animate(View v, boolean show) {
        float alpha = show ? 1f : 0f;
        v.clearAnimation();
        ObjectAnimator.ofFloat(v, View.ALPHA, alpha).start();
    }
}
