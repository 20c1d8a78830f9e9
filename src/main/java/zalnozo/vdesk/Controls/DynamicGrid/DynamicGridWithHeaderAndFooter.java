/*
 * Extends GridView so header views fill whole rows above the adapter's items and, in edit mode, an
 * item can be dragged to a new place. setAdapter wraps the BaseDynamicGridAdapter in
 * HeaderAdapter, which puts headerCells() cells (each header plus invisible placeholders) before
 * the items and forwards data changes. During a drag, a bitmap of the item is drawn as hoverCell
 * over the hidden real cell, and the adapter is reordered whenever the snapshot's centre crosses
 * another item. On release, the snapshot animates onto the item's new cell. The item is followed
 * by its stable id because its cell keeps changing.
 */
package zalnozo.vdesk.Controls.DynamicGrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above its items. After startEditMode the long-pressed item
 * follows the finger and is moved in the BaseDynamicGridAdapter as it passes other items; lifting
 * the finger reports the drop. Grid positions count numColumns cells per header row.
 */
public class DynamicGridWithHeaderAndFooter extends GridView {
    /**
     * Also returned by BaseDynamicGridAdapter.getItemId out of range and by HeaderAdapter for
     * header cells.
     */
    public static final int INVALID_ID = -1;
    private static final int INVALID_POINTER_ID = -1;
    private static final int MOVE_DURATION = 300;
    private static final int SMOOTH_SCROLL_DP = 8;

    private List<FrameLayout> headers = new ArrayList<>();
    /**
     * The last value passed to setNumColumns. columns() treats 0 or less, such as AUTO_FIT (-1),
     * as one cell per header row.
     */
    private int requestedColumns;
    private BaseDynamicGridAdapter dynamicAdapter;
    private HeaderAdapter headerAdapter;

    /**
     * Snapshot drawn over the grid during the drag and the return animation; null when none is
     * shown.
     */
    private BitmapDrawable hoverCell;
    /**
     * Original is the cell's rect at drag start, current follows the finger, and target is where
     * the return animation ends.
     */
    private Rect hoverCellOriginalBounds;
    private Rect hoverCellCurrentBounds;
    private Rect hoverCellTargetBounds;
    private ValueAnimator hoverAnimator;
    private int downX;
    private int downY;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Stable id of the dragged item; unlike a position or a view, it survives reorders and
     * scrolling.
     */
    private long mobileItemId = INVALID_ID;
    private View mobileView;
    private boolean cellIsMobile = false;
    /**
     * Set when handleCellSwitch moves the item during the current drag, and passed to
     * OnDropListener on release.
     */
    private boolean reordered = false;
    private boolean editMode = false;
    private boolean wobbleInEditMode = true;
    private List<ObjectAnimator> wobbleAnimators = new ArrayList<>();
    private int smoothScrollAmount;

    private OnDropListener onDropListener;
    private OnEditModeChangeListener onEditModeChangeListener;
    private OnItemClickListener userItemClickListener;

    public DynamicGridWithHeaderAndFooter(Context context) {
        super(context);
        init();
    }

    public DynamicGridWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicGridWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 8dp in pixels, the distance scrolled per move event while the hover cell touches the top
        // or bottom edge.
        smoothScrollAmount = (int) (SMOOTH_SCROLL_DP * getResources().getDisplayMetrics().density);
        // Clicks are not passed on while items are being moved.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editMode && userItemClickListener != null) {
                    userItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        userItemClickListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        onEditModeChangeListener = listener;
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        this.wobbleInEditMode = wobbleInEditMode;
    }

    /**
     * The view is shown across the whole grid width in a row of its own, after earlier headers.
     */
    public void addHeaderView(View view) {
        // The wrapper, not the view itself, is what HeaderAdapter returns as the first cell of the
        // header's row.
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
    }

    /**
     * The adapter must be a BaseDynamicGridAdapter; its column count becomes the grid's.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            // The old wrapper is detached from its adapter first, otherwise that adapter would
            // keep notifying it.
            dynamicAdapter.unregisterDataSetObserver(headerAdapter.observer);
        }
        dynamicAdapter = (BaseDynamicGridAdapter) adapter;
        headerAdapter = null;
        if (dynamicAdapter != null) {
            // The adapter's column count replaces any set before, and headerCells() uses it.
            setNumColumns(dynamicAdapter.getColumnCount());
            headerAdapter = new HeaderAdapter();
        }
        // GridView only ever sees the wrapper; a null adapter clears the grid.
        super.setAdapter(headerAdapter);
    }

    public void startEditMode(int position) {
        // Stops parents such as a scroll view from taking over the drag gesture.
        requestDisallowInterceptTouchEvent(true);
        // A header or off-screen position starts no drag, but edit mode is still entered.
        startDragAtPosition(position);
        editMode = true;
        if (wobbleInEditMode) {
            startWobble();
        }
        if (onEditModeChangeListener != null) {
            onEditModeChangeListener.onEditModeChanged(true);
        }
    }

    public void stopEditMode() {
        editMode = false;
        requestDisallowInterceptTouchEvent(false);
        stopWobble();
        if (onEditModeChangeListener != null) {
            onEditModeChangeListener.onEditModeChanged(false);
        }
    }

    /**
     * Finds the moved item's cell again; if it reaches below the visible area the grid scrolls
     * down to it and true is returned.
     */
    public boolean updateMobileView() {
        // The cell holding the item changes with reorders and scrolling, so it is looked up again
        // by id.
        mobileView = getViewForId(mobileItemId);
        int visibleBottom = getHeight() - getListPaddingBottom();
        if (mobileView == null || mobileView.getBottom() <= visibleBottom) {
            return false;
        }
        smoothScrollBy(mobileView.getBottom() - visibleBottom, MOVE_DURATION);
        return true;
    }

    /**
     * Moves the place the released cell returns to onto the current top of its item's cell.
     */
    public void updateHoverCellBoundsVerticalPosition() {
        mobileView = getViewForId(mobileItemId);
        if (hoverCellTargetBounds != null && mobileView != null) {
            hoverCellTargetBounds.offsetTo(hoverCellTargetBounds.left, mobileView.getTop());
        }
    }

    private int headerCells() {
        // Each header fills a row of columns() cells, so two headers in a 3-column grid take
        // positions 0 to 5 and the first item is at 6.
        return headers.size() * columns();
    }

    private int columns() {
        return requestedColumns > 0 ? requestedColumns : 1;
    }

    private boolean isItemPosition(int position) {
        return dynamicAdapter != null && position >= headerCells()
                && position < headerCells() + dynamicAdapter.getCount();
    }

    private int getPositionForId(long id) {
        for (int i = 0; dynamicAdapter != null && i < dynamicAdapter.getCount(); i++) {
            if (dynamicAdapter.getItemId(i) == id) {
                // Linear search by id; adding the header cells turns the adapter index back into a
                // grid position.
                return i + headerCells();
            }
        }
        return INVALID_POSITION;
    }

    private View getViewForId(long id) {
        int position = getPositionForId(id);
        // getChildAt indexes only laid-out children, so an item scrolled off screen gives null.
        return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
    }

    private void startDragAtPosition(int position) {
        // Ending a pending return animation runs its end callback, which resets the previous drag
        // before this one begins.
        if (hoverAnimator != null) {
            hoverAnimator.end();
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if (!isItemPosition(position) || view == null) {
            return;
        }
        reordered = false;
        mobileItemId = dynamicAdapter.getItemId(position - headerCells());
        mobileView = view;

        // The snapshot is drawn while the view is still visible; the real view is hidden
        // afterwards so only the copy shows.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        hoverCell = new BitmapDrawable(getResources(), bitmap);
        hoverCellOriginalBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        hoverCellCurrentBounds = new Rect(hoverCellOriginalBounds);
        hoverCell.setBounds(hoverCellCurrentBounds);

        view.setVisibility(INVISIBLE);
        cellIsMobile = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for all later offsets, so the hover cell keeps the
                // same offset from the finger as when the drag began.
                downX = (int) event.getX();
                downY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                // Only the pointer that went down first drives the drag; its index is -1 once it
                // has gone.
                if (cellIsMobile && index >= 0) {
                    // The cell moves by the finger's total offset from the down point. A drag 30px
                    // right and 80px down moves a cell at (100,200) to (130,280).
                    hoverCellCurrentBounds.offsetTo(
                            hoverCellOriginalBounds.left + (int) event.getX(index) - downX,
                            hoverCellOriginalBounds.top + (int) event.getY(index) - downY);
                    hoverCell.setBounds(hoverCellCurrentBounds);
                    invalidate();
                    handleCellSwitch();
                    handleMobileCellScroll();
                    // Returning before super skips GridView's own handling, so the grid does not
                    // scroll or select under the drag.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchEventsEnded();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only lifting the tracked pointer ends the drag; other fingers are ignored.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    touchEventsEnded();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleCellSwitch() {
        // Child positions are stale until the layout after the last move has run.
        if (isLayoutRequested()) {
            return;
        }
        // The hover cell's centre picks the target. Headers, gaps and points outside the grid
        // (INVALID_POSITION) never cause a move.
        int target = pointToPosition(hoverCellCurrentBounds.centerX(), hoverCellCurrentBounds.centerY());
        int current = getPositionForId(mobileItemId);
        if (current != INVALID_POSITION && target != current && isItemPosition(target)) {
            // The adapter's change notice triggers a new layout, which the isLayoutRequested check
            // waits for before the next switch.
            dynamicAdapter.reorderItems(current - headerCells(), target - headerCells());
            reordered = true;
        }
    }

    private void handleMobileCellScroll() {
        // Scrolls a step per move event while the hover cell touches an edge and the grid can
        // still scroll that way.
        if (hoverCellCurrentBounds.top <= 0 && canScrollVertically(-1)) {
            smoothScrollBy(-smoothScrollAmount, 0);
        } else if (hoverCellCurrentBounds.bottom >= getHeight() && canScrollVertically(1)) {
            smoothScrollBy(smoothScrollAmount, 0);
        }
    }

    /**
     * The drop is reported with whether any item was moved during this drag.
     */
    private void touchEventsEnded() {
        activePointerId = INVALID_POINTER_ID;
        // A touch that was not dragging only resets the pointer.
        if (!cellIsMobile) {
            return;
        }
        cellIsMobile = false;
        // Reorders may have moved the item, so its cell is found again. If it is off screen, the
        // snapshot is dropped without animating.
        mobileView = getViewForId(mobileItemId);
        if (mobileView != null) {
            animateHoverCellBack();
        } else {
            resetMobileCell();
        }
        if (onDropListener != null) {
            // The drop is reported at once, before the return animation finishes.
            onDropListener.onActionDrop(reordered);
        }
    }

    private void animateHoverCellBack() {
        // This same Rect is the animation's end value, and updateHoverCellBoundsVerticalPosition
        // moves it.
        hoverCellTargetBounds = new Rect(mobileView.getLeft(), mobileView.getTop(), mobileView.getRight(), mobileView.getBottom());
        TypeEvaluator<Rect> evaluator = new TypeEvaluator<Rect>() {
            @Override
            public Rect evaluate(float fraction, Rect start, Rect end) {
                // Each edge is interpolated linearly and truncated: left 100 to 300 at fraction
                // 0.25 gives 150.
                return new Rect(interpolate(start.left, end.left, fraction), interpolate(start.top, end.top, fraction),
                        interpolate(start.right, end.right, fraction), interpolate(start.bottom, end.bottom, fraction));
            }

            private int interpolate(int start, int end, float fraction) {
                return (int) (start + fraction * (end - start));
            }
        };
        // The start is a copy, so hoverCellCurrentBounds is not tied to the animation.
        hoverAnimator = ValueAnimator.ofObject(evaluator, new Rect(hoverCellCurrentBounds), hoverCellTargetBounds);
        hoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (hoverCell != null) {
                    hoverCell.setBounds((Rect) animation.getAnimatedValue());
                    invalidate();
                }
            }
        });
        hoverAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel or end(), so startDragAtPosition's end()
                // resets the previous drag through here.
                resetMobileCell();
            }
        });
        hoverAnimator.setDuration(MOVE_DURATION);
        hoverAnimator.start();
    }

    private void resetMobileCell() {
        if (mobileView != null) {
            mobileView.setVisibility(VISIBLE);
        }
        mobileItemId = INVALID_ID;
        mobileView = null;
        hoverCell = null;
        hoverCellTargetBounds = null;
        hoverAnimator = null;
        // The new layout lets layoutChildren make every cell visible, now that no item is mobile.
        requestLayout();
        invalidate();
    }

    /**
     * Recycled cells may have been hidden for the moved item, so each item cell's visibility is set
     * again after every layout.
     */
    @Override
    protected void layoutChildren() {
        // mobileView is also refreshed here, since the dragged item's cell can change with each
        // layout.
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            if (isItemPosition(position)) {
                boolean mobile = mobileItemId != INVALID_ID
                        && dynamicAdapter.getItemId(position - headerCells()) == mobileItemId;
                getChildAt(i).setVisibility(mobile ? INVISIBLE : VISIBLE);
                if (mobile) {
                    mobileView = getChildAt(i);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverCell != null) {
            // Drawn after the children so the snapshot stays above every cell.
            hoverCell.draw(canvas);
        }
    }

    private void startWobble() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isItemPosition(getFirstVisiblePosition() + i)) {
                // Each on-screen item cell swings between -2 and 2 degrees, 180 ms per swing;
                // cells scrolled in later do not wobble.
                ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(i), View.ROTATION, -2f, 2f);
                animator.setDuration(180);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
                wobbleAnimators.add(animator);
            }
        }
    }

    private void stopWobble() {
        for (ObjectAnimator animator : wobbleAnimators) {
            animator.cancel();
            ((View) animator.getTarget()).setRotation(0);
        }
        wobbleAnimators.clear();
    }

    /**
     * Header container that takes the grid's full inner width instead of one column.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DynamicGridWithHeaderAndFooter grid = DynamicGridWithHeaderAndFooter.this;
            // Inner width is the grid's measured width minus padding. Before the grid is measured
            // it is 0 or less, and the given spec is kept.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fills the other cells of a header row; its height follows the header so the row is as tall.
     */
    private static class HeaderPlaceholder extends View {
        private View header;

        HeaderPlaceholder(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts headerCells() header cells before the items; header cells are disabled and have no id.
     */
    private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
        /**
         * Forwards each change of the wrapped adapter, such as a reorder, as a change of this one,
         * so the grid lays itself out again.
         */
        private DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter() {
            // Registered at construction, so a replaced wrapper must be unregistered, as
            // setAdapter does.
            dynamicAdapter.registerDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return dynamicAdapter;
        }

        @Override
        public int getCount() {
            return headerCells() + dynamicAdapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never enabled, so they cannot be clicked or selected.
            return isItemPosition(position) && dynamicAdapter.isEnabled(position - headerCells());
        }

        @Override
        public Object getItem(int position) {
            return isItemPosition(position) ? dynamicAdapter.getItem(position - headerCells()) : null;
        }

        @Override
        public long getItemId(int position) {
            return isItemPosition(position) ? dynamicAdapter.getItemId(position - headerCells()) : INVALID_ID;
        }

        @Override
        public boolean hasStableIds() {
            return dynamicAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the list's recycler does not
            // reuse, so the headers need no type of their own here.
            return dynamicAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return isItemPosition(position) ? dynamicAdapter.getItemViewType(position - headerCells())
                    : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isItemPosition(position)) {
                return dynamicAdapter.getView(position - headerCells(), convertView, parent);
            }
            // The header row is position / columns(): in a 3-column grid, positions 3 to 5 belong
            // to the second header. The row's first cell gets the header and the others get new
            // invisible placeholders.
            FrameLayout header = headers.get(position / columns());
            return position % columns() == 0 ? header : new HeaderPlaceholder(getContext(), header);
        }
    }

    public interface OnDropListener {
        /**
         * reordered is true when the drag moved at least one item.
         */
        void onActionDrop(boolean reordered);
    }

    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean inEditMode);
    }
}
