/*
 * Draws a sticky row header beside each grid row and turns touches on those headers into clicks.
 * It extends GridDecorator with row headers that remember where they were last drawn.
 * drawRowHeader records each header's vertical offset in its FormSearchRowHeaderViewHolder, and
 * onRecyclerViewTouch hit-tests against those stored offsets, so a header can be tapped only after
 * it has been drawn. The row header provider must produce FormSearchRowHeaderViewHolder tags,
 * since both methods cast to that type.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import zalnozo.vdesk.Modules.Grid.FixedTable.DimensionCalculator;
import zalnozo.vdesk.Modules.Grid.FixedTable.GridDecorator;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IDecoratorViewProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;

public class FormSearchGridDecorator extends GridDecorator {

    public FormSearchGridDecorator(RecyclerView gridView, IDecoratorViewProvider columnHeaderView, IDecoratorViewProvider rowHeaderView, DimensionCalculator dimensionCalculator, @LayoutRes int layoutColumnHeader, @LayoutRes int layoutRowHeader) {

        super(gridView, columnHeaderView, rowHeaderView, dimensionCalculator, layoutColumnHeader, layoutRowHeader);
    }

    @Override
    protected boolean onRecyclerViewTouch(MotionEvent event) {

        for (Map.Entry<Integer, View> curRowHeader : rowHeaders.entrySet()) {

            View view = curRowHeader.getValue();

            final FormSearchRowHeaderViewHolder holder = (FormSearchRowHeaderViewHolder) view.getTag();
            final int topValue = holder.getTopValue();

            // The header is treated as starting at x 0, so only touches left of its measured width
            // count. The vertical test is strict at both ends: top 100 and height 50 accept any y
            // strictly between 100 and 150.
            if (event.getX() < view.getMeasuredWidth()) {

                if (event.getY() > topValue && event.getY() < topValue + view.getMeasuredHeight()) {

                    // The first matching header wins, and its click result is returned.
                    return view.performClick();
                }
            }
        }

        return false;
    }

    @Override
    protected void drawRowHeader(Canvas c, RecyclerView parent, View child) {

        final int childPosition = parent.getChildAdapterPosition(child);

        // The child's adapter position is mapped to its row, so all cells of one row share one
        // header.
        final int rowPosition = headerLayoutDataProvider.getRowPosition(childPosition);

        View rowHeader = rowHeaders.get(rowPosition);

        if (rowHeader == null) { // new item: either a new header was requested or header is on sticky position

            if (rowHeaders.size() > headerLayoutDataProvider.getVisibleRowCount()) { // reuse the oldest row header: TODO factor into strategy for reuse easily
                Map.Entry<Integer, View> oldestRowHeader = rowHeaders.entrySet().iterator().next();
                rowHeader = oldestRowHeader.getValue();
                // A recycled header keeps the layout it was first initialized with and only gets
                // new data below.
                rowHeaders.values().remove(rowHeader);
            } else { // new row header needs to be generated
                rowHeader = rowHeaderProvider.generateView(parent);
                rowHeader.setTag(rowHeaderProvider.generateViewHolder(rowHeader));

                initializeRowHeaderLayout(rowHeader, child, parent);
            }

            ISimpleViewHolder rowHeaderViewHolder = (ISimpleViewHolder) rowHeader.getTag();
            rowHeaderViewHolder.setData(rowPosition);
            rowHeaders.put(rowPosition, rowHeader);
        } else { // reuse row header

            // Removing and re-putting moves this row to the end of the map if rowHeaders keeps
            // insertion order, which keeps it away from the first-entry reuse above.
            rowHeaders.remove(rowPosition);
            rowHeaders.put(rowPosition, rowHeader);
        }
        // The canvas is saved so the clip and translation apply only to this header.
        c.save();

        if (parent.getLayoutManager().getClipToPadding()) { // handle clipping
            c.clipRect(getClipRectForView(parent, rowHeader));
        }

        Rect rowHeaderOffset = getDefaultRowHeaderOffset(rowHeader, child);
        // Only a vertical shift is applied, so headers are drawn at the left edge, matching the x
        // test in onRecyclerViewTouch.
        c.translate(0, rowHeaderOffset.top);

        // The drawn offset is stored in the holder for the next touch test.
        ISimpleViewHolder rowHeaderViewHolder = (ISimpleViewHolder) rowHeader.getTag();

        ((FormSearchRowHeaderViewHolder) rowHeaderViewHolder).setTopValue(rowHeaderOffset.top);

        rowHeader.draw(c);
        c.restore();
    }
}
