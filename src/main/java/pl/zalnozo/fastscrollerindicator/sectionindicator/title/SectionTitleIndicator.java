/*
 * Builds one white, centred TextView on a primary-colour background inside this frame and starts
 * fully transparent. A scroller then drives it through three calls: setProgress moves it
 * vertically within its parent, animateAlpha fades it, and setTitleText changes the text.
 * Subclasses supply setSection for their section type.
 */
package pl.zalnozo.fastscrollerindicator.sectionindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.zalnozo.fastscrollerindicator.sectionindicator.SectionIndicator;
import zalnozo.vdesk.R;

/**
 * Section indicator showing a title; it is hidden until the scroller is touched and slides along
 * its parent's height with the scroll progress.
 */
public abstract class SectionTitleIndicator<T> extends FrameLayout implements SectionIndicator<T> {

    private static final int ANIMATION_DURATION = 150;

    private final TextView mTitleText;

    public SectionTitleIndicator(Context context) {
        this(context, null, 0);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 12dp converted to pixels for the display density, so density 2 gives 24px; the int cast
        // truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setPadding(padding, padding, padding, padding);
        mTitleText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setAlpha(0f);
    }

    @Override
    public void setProgress(float progress) {
        View parent = (View) getParent();
        if (parent == null) return;

        // maxY is the lowest top that keeps the indicator inside its parent. In a 1000px parent
        // with a 100px indicator, progress 0.5 gives y 450. The clamp holds y in 0..maxY even for
        // progress outside 0..1, and gives 0 when the indicator is taller than its parent.
        float maxY = parent.getHeight() - getHeight();
        float y = Math.max(0f, Math.min(maxY, progress * maxY));
        setY(y);
    }

    @Override
    public void animateAlpha(float targetAlpha) {
        animate().cancel();
        animate().alpha(targetAlpha).setDuration(ANIMATION_DURATION).start();
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }
}
