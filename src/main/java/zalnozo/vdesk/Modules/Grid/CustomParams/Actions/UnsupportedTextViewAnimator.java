/*
 * Slides a message into a TextView by growing its height from 1 pixel to the height the text
 * needs, then after two seconds shrinks it back and hides it. All instances share a static tap
 * counter, so if animate is called again before the delay ends, the earlier hide is skipped and
 * only the latest call hides the message.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UnsupportedTextViewAnimator {

    private TextView textView;
    private String text;
    private int textViewHeight;
    /**
     * Milliseconds the message stays on screen before the hide animation starts.
     */
    private int messageVisibilityDuration = 2000;
    private int startHeight = 1;
    /**
     * Static so that every instance sees the latest call; each delayed hide compares it with the
     * value captured at its own call.
     */
    private static int clickCount;

    UnsupportedTextViewAnimator(TextView textView, String text) {
        this.textView = textView;
        this.text = text;
    }

    private void setTextViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.textView.getLayoutParams();
        layoutParams.height = height;
        this.textView.setLayoutParams(layoutParams);
    }

    public void animate() {
        clickCount++;
        final int myCount = clickCount;
        // Set to GONE here; the start callback of the show animation makes the view visible again.
        textView.setVisibility(View.GONE);
        this.textViewHeight = getTextViewHeight();
        showUnsupportedText();
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: taps at 0 ms and 1500 ms set the counter to 1 and then 2; the first
                // hide check at 2000 ms sees 1 against 2 and does nothing, and the second hides
                // the message at 3500 ms.
                if (myCount == clickCount) {
                    hideUnsupportedText();
                }
            }
        }, messageVisibilityDuration);
    }

    private void showUnsupportedText() {
        // Each frame writes the animated value into the layout height, for example from 1 up to a
        // measured 48.
        ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), startHeight, this.textViewHeight);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setTextViewHeight((Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void hideUnsupportedText() {
        ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), textViewHeight, startHeight);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The text is cleared as the shrink starts, and the view is set to GONE only once
                // the height is back at the start value.
                textView.setText("");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setTextViewHeight((Integer) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    private int getTextViewHeight() {
        /* Measure the text height at the parent's width */
        this.textView.setText(this.text);
        // An exact parent width and a very large AT_MOST height let the text wrap as it will in
        // place and report its full height.
        this.textView.measure(View.MeasureSpec.makeMeasureSpec(((View) textView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(32767, View.MeasureSpec.AT_MOST));
        return this.textView.getMeasuredHeight();
    }

}
