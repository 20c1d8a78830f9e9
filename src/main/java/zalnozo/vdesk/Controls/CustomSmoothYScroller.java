/*
 * Animates a ScrollView's vertical offset to a target over a set duration with a decelerating
 * curve, and can report when it finishes. The start offset is read when the object is constructed,
 * not when start is called, so the first frame scrolls to that earlier offset.
 */
package zalnozo.vdesk.Controls;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

public class CustomSmoothYScroller {
    private int scrollTarget;
    private int duration;
    private ScrollView scrollView;
    /**
     * When null, the end of the scroll is simply not reported.
     */
    private IOnScrollEnded listener = null;

    private ValueAnimator realSmoothScrollAnimation;

    public CustomSmoothYScroller(ScrollView scrollView, int scrollTarget, int duration){
        this.scrollView = scrollView;
        this.scrollTarget = scrollTarget;
        this.duration = duration;
        initialize();
    }

    private void initialize(){
        realSmoothScrollAnimation = ValueAnimator.ofInt(scrollView.getScrollY(), scrollTarget);
        realSmoothScrollAnimation.setDuration(duration);
        realSmoothScrollAnimation.setInterpolator(new DecelerateInterpolator());
        realSmoothScrollAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // ValueAnimator.ofInt yields Integer values, so the cast holds; the horizontal
                // offset is always set to 0.
                Integer value = (Integer) animation.getAnimatedValue();
                scrollView.scrollTo(0, value);
                // The ended callback fires once, on the last frame of the animation, in either
                // scroll direction.
                if(animation.getAnimatedFraction() >= 1f && CustomSmoothYScroller.this.listener != null)
                    CustomSmoothYScroller.this.listener.onScrollEnded();
            }
        });
    }

    public void setOnScrollEndedListener(IOnScrollEnded listener) {
        this.listener = listener;
    }

    /**
     * Set the listener before this call for the end of this run to be reported.
     */
    public void start(){
        realSmoothScrollAnimation.start();
    }
}
