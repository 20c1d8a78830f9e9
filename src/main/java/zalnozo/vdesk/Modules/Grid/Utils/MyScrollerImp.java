/*
 * A fast-scroll handle whose position stands for a page number rather than a pixel offset. The
 * inner calculator takes the last visible row from a FixedGridLayoutManager and turns it into a
 * page. It uses the OnPageCollectionChangedListener's rows per page and first page, then divides
 * by its page count to get progress. Dragging maps progress back to a page index no lower than
 * minimalPosition. The listener may be set before or after the calculator is created, since both
 * paths pass it on. It must be set before progress is calculated or setSection runs after
 * initialization.
 */
package zalnozo.vdesk.Modules.Grid.Utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import pl.zalnozo.fastscrollerindicator.BaseFastScroller;
import pl.zalnozo.fastscrollerindicator.calculation.TouchableScrollProgressCalculator;
import pl.zalnozo.fastscrollerindicator.calculation.VerticalScrollBoundsProvider;
import pl.zalnozo.fastscrollerindicator.calculation.VerticalScrollProgressCalculator;

import zalnozo.vdesk.Modules.Grid.FixedTable.FixedGridLayoutManager;

public class MyScrollerImp extends BaseFastScroller {
    private int initialSection = 0;
    private OnPageCollectionChangedListener onPageCollectionChangedListener;
    private MyScrollProgressCalculator calculator;
    private int minimalPosition;


    public MyScrollerImp(Context context) {
        super(context);
    }

    public MyScrollerImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollerImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TouchableScrollProgressCalculator getScrollProgressCalculator() {
        return calculator;
    }

    @Override
    protected void onCreateScrollProgressCalculator() {
        // Passes on a listener set before the calculator existed.
        calculator = new MyScrollProgressCalculator(getVerticalScrollBoundsProvider());
        if (onPageCollectionChangedListener != null)
            calculator.setOnPageCollectionChangedListener(onPageCollectionChangedListener);

    }

    /**
     * Before initialization the section is only stored, and onInitialized applies it.
     */
    public void setSection(int sectionIndex) {
        if (!isInitialized())
            initialSection = sectionIndex;
        else {
            moveHandleToPosition(MyScrollProgressCalculator.getScrollProgress(sectionIndex, onPageCollectionChangedListener.getPageCount()));
        }
    }

    @Override
    protected void onInitialized() {
        // A stored section of 0 leaves the handle where it is.
        if (initialSection != 0)
            moveHandleToPosition(MyScrollProgressCalculator.getScrollProgress(initialSection,onPageCollectionChangedListener.getPageCount()));

    }

    public void setOnPageCollectionChangedListener(OnPageCollectionChangedListener onPageCollectionChangedListener) {
        if (calculator != null)
            calculator.setOnPageCollectionChangedListener(onPageCollectionChangedListener);
        this.onPageCollectionChangedListener = onPageCollectionChangedListener;
    }

    @Override
    protected int getPositionFromScrollProgress(float scrollProgress) {
        // Example: 6 pages at progress 0.5 gives page 3; the cast truncates toward zero.
        int newPos = (int) (onPageCollectionChangedListener.getPageCount() * scrollProgress);
        if (newPos < minimalPosition)
            return minimalPosition;
        else
            return newPos;
    }
    public void setMinimalPosition(int minimalPosition) {
        this.minimalPosition = minimalPosition;
    }

    public static class MyScrollProgressCalculator extends VerticalScrollProgressCalculator {

        private OnPageCollectionChangedListener onPageCollectionChangedListener;

        public MyScrollProgressCalculator(@NonNull VerticalScrollBoundsProvider boundsProvider) {
            super(boundsProvider);
        }

        public void setOnPageCollectionChangedListener(OnPageCollectionChangedListener onPageCollectionChangedListener) {
            this.onPageCollectionChangedListener = onPageCollectionChangedListener;
        }

        @Override
        public float calculateScrollProgress(@NonNull RecyclerView recyclerView) {
            // Assumes the RecyclerView uses a FixedGridLayoutManager; any other manager fails this
            // cast.
            FixedGridLayoutManager layoutManager = ((FixedGridLayoutManager) recyclerView.getLayoutManager());

            int columnCount = layoutManager.getColumnCount();

            int position = layoutManager.findLastVisibleRowPosition();

            // With no children there is nothing to measure, so progress is 0.
            View firstVisibleView = recyclerView.getChildAt(0);
            if (firstVisibleView == null)
                return 0;

            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(firstVisibleView);

            int itemHeight = viewHolder.itemView.getHeight();
            // Rows that fit on screen, based on the height of the first child. Example: 500 px
            // tall with 100 px rows gives 5.
            int visibleRows = recyclerView.getHeight() / itemHeight;

            int allRows = recyclerView.getAdapter().getItemCount() / columnCount;

            // The expression reduces to visibleRows.
            int newVisibleRows = allRows - (allRows - visibleRows);

            int firstVisibleRow = position - newVisibleRows;
            // Example: last visible row 20 and 5 visible rows give row 15; with 10 rows per page
            // and first page 2 this is page 3, and with 6 pages progress is 0.5.
            int realPosition = firstVisibleRow / onPageCollectionChangedListener.getRowsInPage() + onPageCollectionChangedListener.getFirstPage();

            return getScrollProgress(realPosition, onPageCollectionChangedListener.getPageCount());


        }

        public static float getScrollProgress(int currentPage, int maxPages) {
            return (float)currentPage / maxPages;
        }
    }
}
