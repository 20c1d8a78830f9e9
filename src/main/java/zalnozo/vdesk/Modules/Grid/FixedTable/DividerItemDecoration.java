/*
 * getItemOffsets reserves a divider-wide gap to the right of and below every child, and onDraw
 * paints those gaps as strips spanning the visible grid. It reads the children as rows of the
 * provider's column count, in row-major order.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import zalnozo.vdesk.R;

/**
 * Grid lines: each cell is given a divider gap on its right and bottom, and the gaps are drawn as
 * whole lines, one per visible column (taken from the first visible row) and one per visible row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public interface IVisibleColumnCountProvider {
        int getVisibleColumnCount();
    }

    private final IVisibleColumnCountProvider visibleColumnCountProvider;
    private final Paint paint;
    private final int dividerSize;

    public DividerItemDecoration(Context context, IVisibleColumnCountProvider visibleColumnCountProvider) {
        this.visibleColumnCountProvider = visibleColumnCountProvider;
        this.paint = new Paint();
        this.paint.setColor(ContextCompat.getColor(context, R.color.lightGray));
        // The width is one density-independent pixel, rounded and at least 1 px; a density of
        // 2.625 gives 3 px.
        this.dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return;
        }
        // Clamped to 1..childCount so getChildAt(columns - 1) stays valid when fewer cells are
        // shown than a full row.
        int columns = Math.max(1, Math.min(visibleColumnCountProvider.getVisibleColumnCount(), childCount));

        View lastChild = parent.getChildAt(childCount - 1);
        View lastColumnChild = parent.getChildAt(columns - 1);
        int top = parent.getPaddingTop();
        // Lines end at the last cell's gap or at the padded edge, whichever comes first, so a
        // short grid gets no lines below its cells.
        int bottom = Math.min(parent.getHeight() - parent.getPaddingBottom(), lastChild.getBottom() + dividerSize);
        int left = parent.getPaddingLeft();
        int right = Math.min(parent.getWidth() - parent.getPaddingRight(), lastColumnChild.getRight() + dividerSize);

        for (int i = 0; i < columns; i++) {
            int lineLeft = parent.getChildAt(i).getRight();
            canvas.drawRect(lineLeft, top, lineLeft + dividerSize, bottom, paint);
        }
        // Stepping by the row length visits the first child of each row; 12 children in 4 columns
        // draw lines under children 0, 4 and 8.
        for (int i = 0; i < childCount; i += columns) {
            int lineTop = parent.getChildAt(i).getBottom();
            canvas.drawRect(left, lineTop, right, lineTop + dividerSize, paint);
        }
    }
}
