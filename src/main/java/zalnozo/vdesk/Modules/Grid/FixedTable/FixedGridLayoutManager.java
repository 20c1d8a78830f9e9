/*
 * Scroll state is two absolute pixel offsets, and every layout and scroll turns them into the
 * range of rows and columns covering the viewport, then rebuilds children for just those cells
 * through fill. onLayoutChildren measures the cell sizes, applies a row shift queued by
 * onItemsAdded and a target queued by scrollToPosition, clamps both offsets and fills. Between
 * passes, the decorations and the activity's paging read the first visible row and column and the
 * visible counts that fill leaves behind.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IHeaderLayoutDataProvider;

/**
 * Lays adapter positions out row by row over a fixed column count and scrolls both ways. All cells
 * share one size, except that the first row and the first column may be larger by the header
 * offsets their decorations add. Children are kept in row-major order, visible columns times
 * visible rows, which the header decorators rely on.
 */
public class FixedGridLayoutManager extends RecyclerView.LayoutManager implements IHeaderLayoutDataProvider {

    /**
     * Row length for every position mapping: the row is position / count and the column is
     * position % count; kept at 1 or more so the divisions are safe.
     */
    private int totalColumnCount = 1;

    /**
     * Pixel offsets of the viewport into the whole grid, clamped to 0..max at every layout and
     * scroll.
     */
    private int scrollX = 0;
    private int scrollY = 0;
    /**
     * Both are consumed and reset by the next onLayoutChildren.
     */
    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private int pendingRowShift = 0;

    /**
     * Decorated sizes, so they include the header offsets the decorations add to the first row and
     * column.
     */
    private int firstColumnWidth, columnWidth, firstRowHeight, rowHeight;

    /**
     * Written by fill and read between layouts by the decorations and the activity.
     */
    private int firstVisibleRow = 0;
    private int firstVisibleColumn = 0;
    private int visibleRowCount = 1;
    private int visibleColumnCount = 1;

    public void setTotalColumnCount(int count) {
        totalColumnCount = Math.max(1, count);
        requestLayout();
    }

    public int getColumnCount() {
        return totalColumnCount;
    }

    public int getTotalRowCount() {
        return getRowCount(getItemCount());
    }

    @Override
    public int getVisibleColumnCount() {
        return visibleColumnCount;
    }

    @Override
    public int getVisibleRowCount() {
        return visibleRowCount;
    }

    public int findFirstVisibleRowPosition() {
        return firstVisibleRow;
    }

    public int findLastVisibleRowPosition() {
        return firstVisibleRow + visibleRowCount - 1;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * The row is brought to the top, and the column into view when it is hidden.
     */
    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // A new adapter starts at the top-left, and none of the old adapter's views are reused.
        removeAllViews();
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Whole rows inserted above the first visible row keep the shown rows in place, so pages loaded
     * at the top do not move the content.
     */
    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Only whole rows count: 25 items inserted into 6 columns shift the view by 4 rows.
        if (getChildCount() > 0 && positionStart <= firstVisibleRow * totalColumnCount) {
            pendingRowShift += itemCount / totalColumnCount;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        // An empty adapter drops all views and every queued scroll, so the next data starts at the
        // origin.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            scrollX = 0;
            scrollY = 0;
            pendingRowShift = 0;
            pendingScrollPosition = RecyclerView.NO_POSITION;
            return;
        }

        // Scrapping first lets measurement and fill take the same views back from the recycler.
        detachAndScrapAttachedViews(recycler);
        measureCellSizes(recycler, itemCount);

        if (pendingRowShift != 0) {
            // Keeps the pixel offset into the top row: with a 60 px first row and 40 px rows,
            // firstVisibleRow 2 and scrollY 110 give an offset of 10, and a shift of 5 moves
            // scrollY to rowStart(7) + 10 = 310.
            int offsetInRow = scrollY - rowStart(firstVisibleRow);
            scrollY = rowStart(firstVisibleRow + pendingRowShift) + offsetInRow;
            pendingRowShift = 0;
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION && pendingScrollPosition < itemCount) {
            // Position 23 in 5 columns is row 4, column 3; scrollY goes to that row's start, and
            // scrollX changes only when column 3 lay outside the columns visible at the last fill.
            int column = pendingScrollPosition % totalColumnCount;
            scrollY = rowStart(pendingScrollPosition / totalColumnCount);
            if (column < firstVisibleColumn || column >= firstVisibleColumn + visibleColumnCount) {
                scrollX = columnStart(column);
            }
        }
        // Cleared even when out of range, so a stale target is never applied by a later layout.
        pendingScrollPosition = RecyclerView.NO_POSITION;

        // Clamping after the shift and the jump stops a target near the end at the last row or
        // column rather than past it.
        scrollX = clamp(scrollX, getMaxScrollX(itemCount));
        scrollY = clamp(scrollY, getMaxScrollY(itemCount));
        fill(recycler, itemCount);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int newScrollX = clamp(scrollX + dx, getMaxScrollX(state.getItemCount()));
        // The distance actually moved is returned, zero at an edge, so RecyclerView knows the
        // scroll hit the end.
        int consumed = newScrollX - scrollX;
        scrollX = newScrollX;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int newScrollY = clamp(scrollY + dy, getMaxScrollY(state.getItemCount()));
        int consumed = newScrollY - scrollY;
        scrollY = newScrollY;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    /**
     * The first cell gives the first row and column sizes; a cell of the second column and one of
     * the second row give the sizes of all the others.
     */
    private void measureCellSizes(RecyclerView.Recycler recycler, int itemCount) {
        // Position 0 is the corner cell, carrying both header offsets; with one column or one row,
        // the other sizes stay equal to it.
        View first = addMeasuredView(recycler, 0);
        firstColumnWidth = getDecoratedMeasuredWidth(first);
        firstRowHeight = getDecoratedMeasuredHeight(first);
        columnWidth = firstColumnWidth;
        rowHeight = firstRowHeight;
        detachAndScrapView(first, recycler);

        if (totalColumnCount > 1 && itemCount > 1) {
            View secondColumn = addMeasuredView(recycler, 1);
            columnWidth = getDecoratedMeasuredWidth(secondColumn);
            detachAndScrapView(secondColumn, recycler);
        }
        // More items than columns means a second row exists to measure.
        if (itemCount > totalColumnCount) {
            View secondRow = addMeasuredView(recycler, totalColumnCount);
            rowHeight = getDecoratedMeasuredHeight(secondRow);
            detachAndScrapView(secondRow, recycler);
        }
    }

    private View addMeasuredView(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        return view;
    }

    /**
     * Attached children are detached and reused by position; the visible cells are laid out in
     * row-major order and the rest go back to the recycler.
     */
    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        // With a 150 px first column, 100 px columns, scrollX 180 and 300 px of width,
        // columnAt(180) is 1 and columnAt(479) is 4, so columns 1 through 4 are visible.
        int rowCount = getRowCount(itemCount);
        firstVisibleColumn = columnAt(scrollX);
        int lastColumn = Math.min(totalColumnCount - 1, columnAt(scrollX + Math.max(1, getHorizontalSpace()) - 1));
        // Row indexes are capped at the last row, so content shorter than the view still yields a
        // valid range.
        firstVisibleRow = Math.min(rowCount - 1, rowAt(scrollY));
        int lastRow = Math.min(rowCount - 1, rowAt(scrollY + Math.max(1, getVerticalSpace()) - 1));
        visibleColumnCount = Math.max(1, lastColumn - firstVisibleColumn + 1);
        visibleRowCount = Math.max(1, lastRow - firstVisibleRow + 1);

        // Keyed by adapter position, so a cell that is still visible is reattached as it is
        // instead of being rebound.
        SparseArray<View> viewCache = new SparseArray<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            viewCache.put(getPosition(child), child);
        }
        for (int i = 0; i < viewCache.size(); i++) {
            detachView(viewCache.valueAt(i));
        }

        for (int row = firstVisibleRow; row <= lastRow; row++) {
            int top = getPaddingTop() + rowStart(row) - scrollY;
            for (int column = firstVisibleColumn; column <= lastColumn; column++) {
                int position = row * totalColumnCount + column;
                // The last row may be partial, so its trailing columns are skipped.
                if (position >= itemCount) {
                    break;
                }
                int left = getPaddingLeft() + columnStart(column) - scrollX;
                View view = viewCache.get(position);
                if (view == null) {
                    view = recycler.getViewForPosition(position);
                    addView(view);
                } else {
                    attachView(view);
                    viewCache.remove(position);
                }
                // Measured again because a recycled view may since have been bound to different
                // content.
                measureChildWithMargins(view, 0, 0);
                layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            }
        }

        // Cells left in the cache have scrolled out of view and go back to the pool.
        for (int i = 0; i < viewCache.size(); i++) {
            recycler.recycleView(viewCache.valueAt(i));
        }
    }

    private int getRowCount(int itemCount) {
        // Ceiling division: 25 items in 6 columns make 5 rows.
        return (itemCount + totalColumnCount - 1) / totalColumnCount;
    }

    private int rowStart(int row) {
        // With a 60 px first row and 40 px rows, row 3 starts at 60 + 2 * 40 = 140.
        return row <= 0 ? 0 : firstRowHeight + (row - 1) * rowHeight;
    }

    private int columnStart(int column) {
        return column <= 0 ? 0 : firstColumnWidth + (column - 1) * columnWidth;
    }

    private int rowAt(int y) {
        // Zero sizes before measuring map every offset to row 0 instead of dividing by zero.
        if (y < firstRowHeight || rowHeight <= 0) {
            return 0;
        }
        return 1 + (y - firstRowHeight) / rowHeight;
    }

    private int columnAt(int x) {
        if (x < firstColumnWidth || columnWidth <= 0) {
            return 0;
        }
        return 1 + (x - firstColumnWidth) / columnWidth;
    }

    private int getMaxScrollX(int itemCount) {
        int columns = Math.min(totalColumnCount, itemCount);
        // columnStart(columns) is the content width; with fewer items than columns, such as 3
        // items in 5 columns, only 3 columns are spanned.
        return Math.max(0, columnStart(columns) - getHorizontalSpace());
    }

    private int getMaxScrollY(int itemCount) {
        return Math.max(0, rowStart(getRowCount(itemCount)) - getVerticalSpace());
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean isPositionColumnHeaderAware(int layoutPosition) {
        // Only the first row takes the column header offset, and only the first column takes the
        // row header offset.
        return layoutPosition >= 0 && layoutPosition < totalColumnCount;
    }

    @Override
    public boolean isPositionRowHeaderAware(int layoutPosition) {
        return layoutPosition >= 0 && layoutPosition % totalColumnCount == 0;
    }

    @Override
    public int getColumnPosition(int headerPosition) {
        return headerPosition % totalColumnCount;
    }

    @Override
    public int getRowPosition(int headerPosition) {
        return headerPosition / totalColumnCount;
    }

    /**
     * Returns the child index of the given visible column in the first visible row.
     */
    @Override
    public int getPositionOfFirstChildInColumn(int columnPosition) {
        // In row-major order the first visible row's children come first, so the child index
        // equals the visible column.
        return columnPosition;
    }

    /**
     * Returns the child index of the first cell in the given visible row.
     */
    @Override
    public int getPositionOfFirstChildInRow(int rowPosition) {
        // With 4 visible columns, visible row 2 begins at child 8.
        return rowPosition * visibleColumnCount;
    }
}
