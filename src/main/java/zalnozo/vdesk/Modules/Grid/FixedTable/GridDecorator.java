/*
 * Draws fixed column headers, row headers, optional bottom summary footers, filler strips and a
 * shadow over a RecyclerView grid, and turns taps on the column headers into clicks.
 * getItemOffsets runs first and, once the list has a child, reads header sizes from freshly
 * generated views and takes the layout manager as the IHeaderLayoutDataProvider that later maps
 * adapter positions to rows and columns. onDrawOver then draws, in order, a top filler strip, the
 * column headers (with footers if a summary is needed), and, when row headers are enabled, a left
 * filler strip, the row headers and the corner filler, with the shadow last. Header views are
 * cached in insertion-ordered maps keyed by row or column position and recycled from the least
 * recently drawn entry, and a gesture listener hit-tests the positions stored in the column header
 * tags.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IDecoratorViewProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IHeaderLayoutDataProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISummaryViewHolder;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISummaryViewProvider;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.DimensionUtils;

/**
 * Decorates a grid whose layout manager implements IHeaderLayoutDataProvider; the cast is checked
 * the first time getItemOffsets initializes prerequisites.
 */
public class GridDecorator extends RecyclerView.ItemDecoration {

    protected final IDecoratorViewProvider rowHeaderProvider;
    /**
     * Assigned from the layout manager by initializePrerequisites, so it stays null until
     * getItemOffsets has seen a parent with at least one child.
     */
    protected IHeaderLayoutDataProvider headerLayoutDataProvider;
    private final IDecoratorViewProvider columnHeaderProvider;
    private final DimensionCalculator dimensionCalculator;
    private boolean drawRowHeaders = true;
    /**
     * Guards the one-time setup in initializePrerequisitesIfNeeded; reset clears it so the next
     * getItemOffsets runs setup again.
     */
    private boolean prerequisitesInitialized = false;
    /**
     * Header sizes come from the generated views' layout params, so they hold whatever the params
     * contain, including negative special values such as MATCH_PARENT.
     */
    private int columnHeaderHeight = 0;
    private int columnHeaderWidth = 0;
    private int rowHeaderWidth = 0;
    private int rowHeaderHeight = 0;
    private int emptyHeaderRes;
    private int rowEmptyHeaderRes;
    private View emptyHeader;
    private View emptyMatchWidthHeader;
    private View emptyMatchHeightHeader;
    private Drawable horizontalShadow;
    /**
     * Insertion order matters: each draw re-inserts its header at the end, so the first entry is
     * the least recently drawn one and is the candidate for recycling.
     */
    protected Map<Integer, View> rowHeaders;
    private Map<Integer, View> columnHeaders;
    private ISummaryViewProvider summaryViewProvider;
    /**
     * Keyed by column position modulo the visible column count, so at most one footer view exists
     * per visible column slot.
     */
    private SparseArray<View> summaryFooters;

    public GridDecorator(RecyclerView recyclerView, IDecoratorViewProvider columnHeaderProvider, IDecoratorViewProvider rowHeaderProvider, DimensionCalculator dimensionCalculator, @LayoutRes int emptyHeaderRes, @LayoutRes int rowEmptyHeaderRes) {
        this.columnHeaderProvider = columnHeaderProvider;
        this.rowHeaderProvider = rowHeaderProvider;
        this.dimensionCalculator = dimensionCalculator;
        this.emptyHeaderRes = emptyHeaderRes;
        this.rowEmptyHeaderRes = rowEmptyHeaderRes;
        horizontalShadow = recyclerView.getContext().getResources().getDrawable(R.drawable.shadow_horizontal);
        rowHeaders = new LinkedHashMap<>(4);
        columnHeaders = new LinkedHashMap<>(4);
        summaryFooters = new SparseArray<>();
        setupOnClickDetector(recyclerView);
    }

    private void setupOnClickDetector(RecyclerView recyclerView) {
        // Only a completed single tap reaches the hit test; scrolls and flings fall through to the
        // RecyclerView.
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onRecyclerViewTouch(e);
            }
        };
        final GestureDetector gestureDetector = new GestureDetector(recyclerView.getContext(), onGestureListener);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true here, which happens when the tap listener reports a header click,
                // makes the RecyclerView intercept the gesture so the cell under the header does
                // not also get it.
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * A tap counts for a header only if it falls inside that header's height from the top and
     * strictly between its stored left and left plus width. The most recently drawn matching header
     * consumes the tap through performClick.
     */
    protected boolean onRecyclerViewTouch(MotionEvent event) {
        // Copied into a list for indexed access; walking it backwards visits headers from most to
        // least recently drawn.
        List<View> headers = new ArrayList<>(columnHeaders.values());
        for (int i = headers.size() - 1; i >= 0; i--) {
            View columnHeader = headers.get(i);
            // Every header in the map carries a ColumnHeaderTag, including the scrap header added
            // in setupScrapViews, so this cast holds for all entries.
            ColumnHeaderTag tag = (ColumnHeaderTag)columnHeader.getTag();

            // Only the vertical extent from y=0 is tested because column headers are drawn with no
            // vertical translation.
            if (event.getY() < columnHeader.getMeasuredHeight()
               && event.getX() > tag.left
               && event.getX() < (tag.left + columnHeader.getMeasuredWidth()))
                return columnHeader.performClick();
        }

        return false;
    }

    /**
     * Forces setup again on the next getItemOffsets, which puts fresh scrap headers back under key
     * -1; the lazily inflated filler views and the summary footers are kept.
     */
    public void reset() {
        prerequisitesInitialized = false;
        rowHeaders.clear();
        columnHeaders.clear();
    }

    public void setSummaryViewProvider(ISummaryViewProvider summaryViewProvider) {
        this.summaryViewProvider = summaryViewProvider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Nothing is drawn for an empty list; every draw step below needs a first child to align
        // headers to.
        if (parent.getChildCount() <= 0) {
            return;
        }

        // Drawn before the column headers so it fills the gap to the right of the last header
        // across the full width.
        drawEmptyMatchWidthHeader(c, parent);

        View firstChild = parent.getChildAt(0);
        if (summaryViewProvider != null && summaryViewProvider.summaryNeeded())
            drawColumnHeadersAndSummary(c, parent, firstChild);
        else
            drawColumnHeaders(c, parent, firstChild);

        // The corner filler is drawn after the row headers so it covers the spot where the header
        // row and header column overlap.
        if (drawRowHeaders) {
            drawEmptyMatchHeightHeader(c, parent);
            drawRowHeaders(c, parent, firstChild);
            drawEmptyHeader(c, parent);
        }

        drawShadow(c, parent);
    }

    private void drawShadow(Canvas canvas, RecyclerView parent) {
        // Extending the shadow 16 px past both edges keeps its blurred ends outside the visible
        // area.
        int keylineWidth = 16;
        int left = -keylineWidth;
        int right = parent.getWidth() + keylineWidth;
        // Places the shadow just under the header band: the header height minus top padding, then
        // lifted by 1.5 dp so it tucks under the header's bottom edge.
        int top = columnHeaderHeight - parent.getPaddingTop() - DimensionUtils.dpToPx(1.5f);
        int bottom = top + horizontalShadow.getIntrinsicHeight();

        horizontalShadow.setBounds(left, top, right, bottom);
        horizontalShadow.draw(canvas);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Setup must happen here rather than in onDrawOver because the offsets below read the
        // header sizes and the layout provider.
        initializePrerequisitesIfNeeded(parent);
        outRect.right = 0;
        outRect.bottom = 0;

        int position = parent.getChildAdapterPosition(view);
        if (headerLayoutDataProvider.isPositionRowHeaderAware(position)) {
            // Cells flagged by the layout manager are pushed right by the row header width so the
            // row header does not cover them.
            outRect.left = rowHeaderWidth;
        } else {
            outRect.left = 0;
        }

        if (headerLayoutDataProvider.isPositionColumnHeaderAware(position)) {
            // Likewise, flagged cells are pushed down by the column header height to leave room
            // for the header row.
            outRect.top = columnHeaderHeight;
        } else {
            outRect.top = 0;
        }
    }

    public void disableRowHeaders() {
        this.drawRowHeaders = false;
    }

    public void enableRowHeaders() {
        this.drawRowHeaders = true;
    }

    /**
     * Corner filler: inflated once and sized rowHeaderWidth by columnHeaderHeight, then drawn at
     * the canvas origin.
     */
    private void drawEmptyHeader(Canvas canvas, RecyclerView parent) {
        if (emptyHeader == null) {
            emptyHeader = LayoutInflater.from(parent.getContext()).inflate(emptyHeaderRes, parent, false);
            initializeDefaultEmptyHeaderLayout(emptyHeader, parent);
        }
        canvas.save();
        // When the list clips to padding, the filler is clipped the same way so it does not draw
        // over the padded area.
        if (parent.getLayoutManager().getClipToPadding()) {
            canvas.clipRect(getClipRectForView(parent, emptyHeader));
        }
        emptyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Left filler strip as tall as the parent, with its width from its own layout params, drawn
     * under the row headers.
     */
    private void drawEmptyMatchHeightHeader(Canvas canvas, RecyclerView parent) {
        if (emptyMatchHeightHeader == null) {
            emptyMatchHeightHeader = LayoutInflater.from(parent.getContext()).inflate(rowEmptyHeaderRes, parent, false);
            initializeEmptyMatchHeightHeaderLayout(emptyMatchHeightHeader, parent);
        }
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            canvas.clipRect(getClipRectForView(parent, emptyMatchHeightHeader));
        }
        emptyMatchHeightHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Top filler strip as wide as the parent, with its height from its own layout params, drawn
     * under the column headers.
     */
    private void drawEmptyMatchWidthHeader(Canvas canvas, RecyclerView parent) {
        if (emptyMatchWidthHeader == null) {
            emptyMatchWidthHeader = LayoutInflater.from(parent.getContext()).inflate(emptyHeaderRes, parent, false);
            initializeEmptyMatchWidthHeaderLayout(emptyMatchWidthHeader, parent);
        }
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            canvas.clipRect(getClipRectForView(parent, emptyMatchWidthHeader));
        }
        emptyMatchWidthHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Same traversal as drawColumnHeaders, but draws each column's summary footer right after its
     * header.
     */
    private void drawColumnHeadersAndSummary(Canvas canvas, RecyclerView parent, View firstChild) {
        int firstChildPosition = parent.getChildAdapterPosition(firstChild);
        int firstColumnPosition = headerLayoutDataProvider.getColumnPosition(firstChildPosition);
        drawColumnHeader(canvas, parent, firstChild, firstColumnPosition);
        drawSummaryFooter(canvas, parent, firstChild, headerLayoutDataProvider.getVisibleColumnCount(), firstColumnPosition);
        // Columns after the first are found via the provider, which returns a child index inside
        // the RecyclerView; a missing child skips that column.
        for (int column = 1; column < headerLayoutDataProvider.getVisibleColumnCount(); column++) {
            int childPosition = headerLayoutDataProvider.getPositionOfFirstChildInColumn(column);
            View view = parent.getChildAt(childPosition);
            if (view != null) {
                int position = parent.getChildAdapterPosition(view);
                int columnPosition = headerLayoutDataProvider.getColumnPosition(position);
                drawColumnHeader(canvas, parent, view, columnPosition);
                drawSummaryFooter(canvas, parent, view, headerLayoutDataProvider.getVisibleColumnCount(), columnPosition);
            }
        }
    }

    /**
     * Drops footers whose column no longer has a summary; the index advances only when an entry is
     * kept because removeAt shifts later entries down.
     */
    public void updateSummaryFooterViews() {
        for (int i = 0; i < summaryFooters.size(); ) {
            SummaryFooterTag tag = (SummaryFooterTag)summaryFooters.valueAt(i).getTag();
            if (summaryViewProvider.getSummary(tag.columnPosition) == null)
                summaryFooters.removeAt(i);
            else
                i++;
        }
    }

    private void drawSummaryFooter(Canvas canvas, RecyclerView parent, View child, int visibleColumnsCount, int columnPosition) {
        boolean drawView = false;
        // Example: with 4 visible columns, column 6 maps to slot 2, so the footer last used for
        // column 2 is rebound to column 6 instead of creating a new view.
        int summaryFooterKey = columnPosition % visibleColumnsCount;
        View summaryFooter = summaryFooters.get(summaryFooterKey);
        if (summaryFooter != null) {
            SummaryFooterTag tag = (SummaryFooterTag)summaryFooter.getTag();
            // The slot's footer shows another column; it is rebound only if this column has a
            // summary, otherwise it is left undrawn for this frame.
            if (tag.columnPosition != columnPosition) {
                String summary = summaryViewProvider.getSummary(columnPosition);
                if (summary != null) {
                    tag.viewHolder.setData(summary);
                    tag.columnPosition = columnPosition;
                    drawView = true;
                }
            }
            else
                drawView = true;
        }
        else {
            String summary = summaryViewProvider.getSummary(columnPosition);
            if (summary != null) {
                // First footer for this slot; it is measured like a column header so its width
                // matches the cell it sits under.
                summaryFooter = summaryViewProvider.generateView(parent);
                SummaryFooterTag tag = new SummaryFooterTag();
                tag.columnPosition = columnPosition;
                tag.viewHolder = summaryViewProvider.generateViewHolder(summaryFooter);
                tag.viewHolder.setData(summary);
                drawView = true;
                initializeColumnHeaderLayout(summaryFooter, child, parent);
                summaryFooter.setTag(tag);
                summaryFooters.put(summaryFooterKey, summaryFooter);
            }
        }
        if (drawView) {
            canvas.save();
            if (parent.getLayoutManager().getClipToPadding()) {
                canvas.clipRect(getClipRectForView(parent, summaryFooter));
            }
            Rect offset = getDefaultColumnHeaderOffset(summaryFooter, child);
            // Footers sit at the bottom edge: for a parent 1000 px tall and a footer 60 px tall, y
            // is 940; x follows the cell's left edge.
            canvas.translate(offset.left, parent.getMeasuredHeight() - summaryFooter.getMeasuredHeight());
            summaryFooter.draw(canvas);
            canvas.restore();
        }
    }

    private void drawColumnHeaders(Canvas canvas, RecyclerView parent, View firstChild) {
        int firstChildPosition = parent.getChildAdapterPosition(firstChild);
        drawColumnHeader(canvas, parent, firstChild, headerLayoutDataProvider.getColumnPosition(firstChildPosition));
        for (int column = 1; column < headerLayoutDataProvider.getVisibleColumnCount(); column++) {
            int childPosition = headerLayoutDataProvider.getPositionOfFirstChildInColumn(column);
            View view = parent.getChildAt(childPosition);
            if (view != null) {
                int position = parent.getChildAdapterPosition(view);
                drawColumnHeader(canvas, parent, view, headerLayoutDataProvider.getColumnPosition(position));
            }
        }
    }

    /**
     * Reuses the header already bound to this column, otherwise recycles the least recently drawn
     * one or creates a new view, then draws it aligned with the cell.
     */
    private void drawColumnHeader(Canvas canvas, RecyclerView parent, View view, int columnPosition) {
        View currentColumnHeader = columnHeaders.get(columnPosition);
        ColumnHeaderTag tag = null;
        if (currentColumnHeader == null) {
            // Recycling starts only once the map holds more than the visible column count; below
            // that a new header view is generated.
            if (columnHeaders.size() > headerLayoutDataProvider.getVisibleColumnCount()) {
                Map.Entry<Integer, View> next = columnHeaders.entrySet().iterator().next();
                currentColumnHeader = next.getValue();
                // Removing by value deletes the entry whatever its key, including the scrap entry
                // under -1.
                columnHeaders.values().remove(currentColumnHeader);
            } else {
                currentColumnHeader = columnHeaderProvider.generateView(parent);
                tag = new ColumnHeaderTag();
                tag.viewHolder = columnHeaderProvider.generateViewHolder(currentColumnHeader);
                currentColumnHeader.setTag(tag);
                initializeColumnHeaderLayout(currentColumnHeader, view, parent);
            }
            // On both paths the tag comes from the view, so a recycled header keeps its tag and is
            // only rebound to the new column.
            tag = (ColumnHeaderTag)currentColumnHeader.getTag();
            tag.viewHolder.setData(columnPosition);
            columnHeaders.put(columnPosition, currentColumnHeader);
        } else {
            // Removing and re-inserting moves this entry to the end of the insertion order,
            // marking it as the most recently drawn.
            columnHeaders.remove(columnPosition);
            columnHeaders.put(columnPosition, currentColumnHeader);
            tag = (ColumnHeaderTag)currentColumnHeader.getTag();
        }

        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            canvas.clipRect(getClipRectForView(parent, currentColumnHeader));
        }
        Rect offset = getDefaultColumnHeaderOffset(currentColumnHeader, view);
        canvas.translate(offset.left, 0);
        // The stored left edge is what onRecyclerViewTouch hit-tests, so it must be updated on
        // every draw to follow horizontal scrolling.
        tag.left = offset.left;
        tag.view = view;
        currentColumnHeader.draw(canvas);
        canvas.restore();
    }

    private void drawRowHeaders(Canvas canvas, RecyclerView parent, View firstChild) {
        drawRowHeader(canvas, parent, firstChild);
        // Rows after the first are located through the provider's child index; rows without an
        // attached child are skipped.
        for (int row = 1; row < headerLayoutDataProvider.getVisibleRowCount(); row++) {
            int childPosition = headerLayoutDataProvider.getPositionOfFirstChildInRow(row);
            View view = parent.getChildAt(childPosition);
            if (view != null) {
                drawRowHeader(canvas, parent, view);
            }
        }
    }

    /**
     * Mirrors drawColumnHeader for rows: the tag itself is the view holder, and the header is
     * translated vertically to the cell's top.
     */
    protected void drawRowHeader(Canvas canvas, RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        int rowPosition = headerLayoutDataProvider.getRowPosition(position);
        View currentRowHeader = rowHeaders.get(rowPosition);
        if (currentRowHeader == null) {
            // Row headers are recycled from the oldest entry once the map holds more than the
            // visible row count.
            if (rowHeaders.size() > headerLayoutDataProvider.getVisibleRowCount()) {
                Map.Entry<Integer, View> next = rowHeaders.entrySet().iterator().next();
                currentRowHeader = next.getValue();
                rowHeaders.values().remove(currentRowHeader);
            } else {
                currentRowHeader = rowHeaderProvider.generateView(parent);
                currentRowHeader.setTag(rowHeaderProvider.generateViewHolder(currentRowHeader));
                initializeRowHeaderLayout(currentRowHeader, view, parent);
            }
            ((ISimpleViewHolder) currentRowHeader.getTag()).setData(rowPosition);
            rowHeaders.put(rowPosition, currentRowHeader);
        } else {
            // Re-inserting moves the header to the end of the map so it is not the next one
            // recycled.
            rowHeaders.remove(rowPosition);
            rowHeaders.put(rowPosition, currentRowHeader);
        }
        canvas.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            canvas.clipRect(getClipRectForView(parent, currentRowHeader));
        }
        canvas.translate(0, getDefaultRowHeaderOffset(currentRowHeader, view).top);
        currentRowHeader.draw(canvas);
        canvas.restore();
    }

    private void initializeDefaultEmptyHeaderLayout(View view, RecyclerView parent) {
        initializeEmptyHeaderLayout(view, parent, rowHeaderWidth, columnHeaderHeight);
    }

    private void initializeEmptyMatchWidthHeaderLayout(View view, RecyclerView parent) {
        initializeEmptyHeaderLayout(view, parent, parent.getWidth(), view.getLayoutParams().height);
    }

    private void initializeEmptyMatchHeightHeaderLayout(View view, RecyclerView parent) {
        initializeEmptyHeaderLayout(view, parent, view.getLayoutParams().width, parent.getHeight());
    }

    /**
     * Measures against the parent's exact size less its padding, using the given width and height
     * as layout params, then lays the view out at the origin.
     */
    private void initializeEmptyHeaderLayout(View view, RecyclerView parent, int width, int height) {
        int parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        final int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        final int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * The header takes the cell's layout-param height so each row header matches its row; height
     * is measured UNSPECIFIED so it is not capped by the parent.
     */
    protected void initializeRowHeaderLayout(View view, View parentView, RecyclerView parent) {
        int parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        view.getLayoutParams().height = parentView.getLayoutParams().height;
        final int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        final int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * The header takes the cell's layout-param width so each column header lines up with its
     * column; width is measured UNSPECIFIED.
     */
    private void initializeColumnHeaderLayout(View view, View parentView, RecyclerView parent) {
        int parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
        view.getLayoutParams().width = parentView.getLayoutParams().width;
        final int widthSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        final int heightSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Only the top of this rectangle is used when drawing; it is the cell's top plus 0.8 dp.
     */
    protected Rect getDefaultRowHeaderOffset(View view, View parentView) {
        Rect margins = dimensionCalculator.getMargins(view);
        int left = parentView.getLeft() + margins.left;
        int top = parentView.getTop() + DimensionUtils.dpToPx(0.8f);
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        return new Rect(left, top, right, bottom);
    }

    /**
     * Only the left edge is used by callers, which is the cell's left edge, so headers and footers
     * scroll horizontally with their columns.
     */
    private Rect getDefaultColumnHeaderOffset(View view, View parentView) {
        Rect margins = dimensionCalculator.getMargins(view);
        int left = parentView.getLeft();
        int top = parentView.getTop() + margins.top;
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        return new Rect(left, top, right, bottom);
    }

    private Rect getDefaultSummaryFooterOffset(View view, View parentView, RecyclerView parent) {
        int left = parentView.getLeft();
        int top = parentView.getTop();
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();

        return new Rect(left, top, right, bottom);
    }

    private void initializePrerequisitesIfNeeded(RecyclerView parent) {
        // Setup is deferred until the parent has a child because it measures the scrap headers
        // against the first child.
        if (!prerequisitesInitialized && parent.getChildCount() > 0) {
            try {
                initializePrerequisites(parent);
            } catch (ClassCastException e) {
                new ClassCastException("LayoutManager has to implement " + IHeaderLayoutDataProvider.class.getSimpleName() + ".").setStackTrace(e.getStackTrace());
                throw e;
            }
            prerequisitesInitialized = true;
        }
    }

    /**
     * Header sizes are taken from layout params of freshly generated views, before any measuring.
     */
    private void initializePrerequisites(RecyclerView recyclerView) {
        View columnHeader = columnHeaderProvider.generateView(recyclerView);
        View rowHeader = rowHeaderProvider.generateView(recyclerView);
        columnHeaderHeight = columnHeader.getLayoutParams().height;
        columnHeaderWidth = columnHeader.getLayoutParams().width;
        rowHeaderWidth = rowHeader.getLayoutParams().width;
        rowHeaderHeight = rowHeader.getLayoutParams().height;
        // This cast fails with ClassCastException when the layout manager does not implement
        // IHeaderLayoutDataProvider.
        headerLayoutDataProvider = (IHeaderLayoutDataProvider) recyclerView.getLayoutManager();
        setupScrapViews(recyclerView, columnHeader, rowHeader);
    }

    private void setupScrapViews(RecyclerView recyclerView, View columnHeader, View rowHeader) {
        ColumnHeaderTag tag = new ColumnHeaderTag();
        // A left of minus the header width puts this scrap header's hit range entirely left of x =
        // 0, so taps do not reach it.
        tag.left = -columnHeaderWidth;
        tag.viewHolder = columnHeaderProvider.generateViewHolder(columnHeader);
        columnHeader.setTag(tag);
        rowHeader.setTag(rowHeaderProvider.generateViewHolder(rowHeader));
        View firstChild = recyclerView.getChildAt(0);
        initializeColumnHeaderLayout(columnHeader, firstChild, recyclerView);
        initializeRowHeaderLayout(rowHeader, firstChild, recyclerView);
        // Key -1 is used by no real column or row, so these scrap views are the first entries
        // recycled once the maps grow past the visible count.
        columnHeaders.put(-1, columnHeader);
        rowHeaders.put(-1, rowHeader);
    }

    protected Rect getClipRectForView(RecyclerView parent, View view) {
        // The clip spans the parent's padded area, with the right edge pulled in further by the
        // view's right margin.
        Rect margins = dimensionCalculator.getMargins(view);
        return new Rect(
                parent.getPaddingLeft(),
                parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight() - margins.right,
                parent.getHeight() - parent.getPaddingBottom()
        );
    }

    /**
     * Same value used as the left offset of row-header-aware cells; 0 until setup has run.
     */
    public int getRowHeaderWidth() {
        return rowHeaderWidth;
    }

    /**
     * Attached to each column header view: viewHolder binds the column data, left is the last
     * drawn x used for hit testing, and view is the cell it was last aligned with.
     */
    public class ColumnHeaderTag {
        public View view;
        public ISimpleViewHolder viewHolder;
        public int left = 0;
    }

    /**
     * columnPosition records which column's summary the footer currently shows, so
     * drawSummaryFooter can tell when its slot must be rebound.
     */
    public class SummaryFooterTag {
        public int columnPosition;
        public ISummaryViewHolder viewHolder;
    }

}
