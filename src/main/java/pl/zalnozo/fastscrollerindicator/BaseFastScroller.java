/*
 * Vertical fast-scroll bar for a RecyclerView: it inflates a bar and a draggable handle, places
 * the handle from a 0–1 scroll progress and drives an optional section indicator. Touches on this
 * view go to MyTouchListener, which gets the progress from the subclass's calculator and then
 * calls updateIndicator and moveHandleToPosition. List scrolling reaches moveHandleToPosition
 * through the listener from getOnScrollListener. Each layout pass rebuilds the handle's vertical
 * bounds and the calculator, and the first pass also calls onInitialized. updateIndicator reads
 * the section indicator, the name provider and the recycler view's adapter, so all three must be
 * set before the first touch.
 */
package pl.zalnozo.fastscrollerindicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import pl.zalnozo.fastscrollerindicator.calculation.TouchableScrollProgressCalculator;
import pl.zalnozo.fastscrollerindicator.calculation.VerticalScrollBoundsProvider;
import pl.zalnozo.fastscrollerindicator.sectionindicator.IIndicatorSectionNameProvider;
import pl.zalnozo.fastscrollerindicator.sectionindicator.SectionIndicator;
import zalnozo.vdesk.R;

public abstract class BaseFastScroller extends FrameLayout {

    /**
     * Attribute array read in the constructor; the rfs_ indices below point into it.
     */
    private static final int[] STYLEABLE = R.styleable.AbsRecyclerViewFastScroller;

    /**
     * Both views are found by id in the inflated layout, so a custom layout given through
     * rfs_fast_scroller_layout must contain views with the ids scroll_bar and scroll_handle.
     */
    protected final View mBar;
    protected final View mHandle;

    private SectionIndicator mSectionIndicator;
    private RecyclerView mRecyclerView;
    private VerticalScrollBoundsProvider mScrollBoundsProvider;
    private IIndicatorSectionNameProvider indicatorSectionNameProvider;

    private IOnSectionIndicatorUpdateListener onSectionIndicatorUpdateListener;
    private MyTouchListener touchListener;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Set after the first onLayout, so onInitialized runs only once per instance even though
     * layout repeats.
     */
    private boolean initialized = false;


    public BaseFastScroller(final Context context) {
        this(context, null, 0);
    }

    public BaseFastScroller(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFastScroller(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads only the attributes on the XML tag, with no default style attribute or style
        // resource; the array is recycled in the finally block.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, STYLEABLE, 0, 0);
        try {

            // Falls back to the built-in vertical layout when the attribute is absent.
            int layoutResourceId = typedArray.getResourceId(
                    R.styleable.AbsRecyclerViewFastScroller_rfs_fast_scroller_layout,
                    getLayoutResourceId()
            );

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to this FrameLayout is what lets findViewById on this view find the bar
            // and handle.
            layoutInflater.inflate(layoutResourceId, this, true);
            mBar = findViewById(R.id.scroll_bar);
            mHandle = findViewById(R.id.scroll_handle);

            // A background drawable takes precedence; without one the color attribute is used,
            // defaulting to gray.
            applyCustomAttributesToView(
                    mBar,
                    typedArray.getDrawable(R.styleable.AbsRecyclerViewFastScroller_rfs_barBackground),
                    typedArray.getColor(R.styleable.AbsRecyclerViewFastScroller_rfs_barColor, Color.GRAY)
            );

            applyCustomAttributesToView(
                    mHandle,
                    typedArray.getDrawable(R.styleable.AbsRecyclerViewFastScroller_rfs_handleBackground),
                    typedArray.getColor(R.styleable.AbsRecyclerViewFastScroller_rfs_handleColor, Color.GRAY)
            );

        } finally {
            typedArray.recycle();
        }

        // The listener handles every touch on the whole scroller view, not just on the handle.
        touchListener = new MyTouchListener(this);
        setOnTouchListener(touchListener);
    }



    private int getLayoutResourceId() {

        return R.layout.vertical_recycler_fast_scroller_layout;
    }

    /**
     * Called once, on the first layout, after the bounds provider and the calculator have been
     * created.
     */
    protected abstract void onInitialized();

    protected abstract TouchableScrollProgressCalculator getScrollProgressCalculator();

    /**
     * Called on every layout pass after the bounds are rebuilt, so a calculator can be built from
     * getVerticalScrollBoundsProvider.
     */
    protected abstract void onCreateScrollProgressCalculator();

    private void applyCustomAttributesToView(
            final View view,
            final Drawable drawable,
            final int color) {
        if (drawable != null) {
            setViewBackground(view, drawable);
        } else {
            view.setBackgroundColor(color);
        }
    }
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /* podczas korzystania z RecyclerView trzeba setOnScrollLister wywolac
    *  recyclerView.setOnScrollListener(mFastScroller.getOnScrollListener()); */
    public @NonNull RecyclerView.OnScrollListener getOnScrollListener() {

        // Created lazily once, so repeated calls return the same listener instance.
        if(onScrollListener == null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // When the subclass has no calculator yet, progress 0 puts the handle at the
                    // top of its range.
                    float scrollProgress = getScrollProgressCalculator() != null ?
                            getScrollProgressCalculator().calculateScrollProgress(recyclerView)
                            : 0f;

                    moveHandleToPosition(scrollProgress);
                }
            };
        }

        return onScrollListener;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The handle's top may move from the bar's top to the bar's bottom minus the handle
        // height, keeping the whole handle inside the bar; a bar at y 0 with height 500 and a 100
        // px handle gives bounds 0 to 400.
        mScrollBoundsProvider = new VerticalScrollBoundsProvider(
                mBar.getY(),
                mBar.getY() + mBar.getHeight() - mHandle.getHeight());

        onCreateScrollProgressCalculator();

        if (!initialized) {
            onInitialized();
            initialized = true;
        }
    }

    public void setSectionIndicator(final SectionIndicator sectionIndicator) {
        this.mSectionIndicator = sectionIndicator;
    }

    protected boolean isInitialized() {
        return initialized;
    }

    /**
     * Delegates to the subclass calculator, which exists only once a layout pass has created it.
     */
    public float calculateScrollProgress(MotionEvent touchEvent) {
        return getScrollProgressCalculator().calculateScrollProgress(touchEvent);
    }

    /**
     * Updates up to date indicator position and section.
     *
     * @param scrollProgress - number from 0~1 representing scroll level.
     */
    public void updateIndicator(float scrollProgress, boolean animate) {

        // The indicator's position follows the raw progress; its section text is set only after
        // the listener call below.
        mSectionIndicator.setProgress(scrollProgress);

        int currentPosition = getPositionFromScrollProgress(scrollProgress);
        String sectionName = indicatorSectionNameProvider.getSectionName(currentPosition);

        /* jesli animate true to znaczy ze uzytkownik sam porusza paskiem scrolla wiec powiadamiamy listener
           gdyby mial potrzebe wykonac jakies custom operacje */
        if(onSectionIndicatorUpdateListener != null && animate)
            onSectionIndicatorUpdateListener.onSectionIndicatorUpdate(currentPosition);

        mSectionIndicator.setSection(sectionName);
    }

    /**
     * Moves handle position to desired Y coordinate on Scroller Bar.
     *
     * @param scrollProgress - number from 0~1 representing scroll level.
     */
    public void moveHandleToPosition(float scrollProgress) {

        // Scrolls or touches that arrive before the first layout have no bounds yet and leave the
        // handle where it is.
        if(mScrollBoundsProvider != null) {
            // Linear interpolation between the bounds: with bounds 0 and 400, progress 0.5 gives y
            // 200.
            float y = mScrollBoundsProvider.getMinimumScrollY()
                    + scrollProgress * (mScrollBoundsProvider.getMaximumScrollY() - mScrollBoundsProvider.getMinimumScrollY());

            // Only the lower bound is clamped, so a negative progress cannot lift the handle above
            // the bar's top.
            y = Math.max(y, mScrollBoundsProvider.getMinimumScrollY());

            mHandle.setY(y);
        }
    }


    public SectionIndicator getSectionIndicator() {
        return mSectionIndicator;
    }

    /**
     * Maps progress to an adapter position by truncating: with 50 items, progress 0.3 gives 15 and
     * progress 1.0 gives 50.
     */
    protected int getPositionFromScrollProgress(float progress) {
        return (int) (mRecyclerView.getAdapter().getItemCount() * progress);
    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public void setIndicatorSectionNameProvider(IIndicatorSectionNameProvider indicatorSectionNameProvider) {
        this.indicatorSectionNameProvider = indicatorSectionNameProvider;
    }

    protected VerticalScrollBoundsProvider getVerticalScrollBoundsProvider() {
        return mScrollBoundsProvider;
    }

    public void setOnSectionIndicatorUpdateListener(IOnSectionIndicatorUpdateListener onSectionIndicatorUpdateListener) {
        this.onSectionIndicatorUpdateListener = onSectionIndicatorUpdateListener;
    }

    /**
     * Receives the adapter position derived from the progress whenever updateIndicator is called
     * with animate true.
     */
    public interface IOnSectionIndicatorUpdateListener {
        void onSectionIndicatorUpdate(int position);
    }
}
