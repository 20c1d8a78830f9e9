/*
 * Backs one row header. It stores the 1-based row number on its image view and, when the header is
 * clicked, passes that number to the selection listener. The decorator sets this holder as the
 * view's tag, and the click handler reads it back from there. topValue carries the header's drawn
 * position for touch hit-testing.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils;

import android.view.View;
import android.widget.ImageView;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class FormSearchRowHeaderViewHolder implements ISimpleViewHolder {

    private final ISearchItemSelectedListener listener;

    private ImageView imageView;
    /**
     * top offset of the last drawn header, used for touch detection
     */
    private int topValue;

    public FormSearchRowHeaderViewHolder(View itemView, ISearchItemSelectedListener listener) {

        this.listener = listener;

        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // The separator is raised above its siblings so it draws over them, and invalidate asks
        // for a redraw in the new order.
        itemView.findViewById(R.id.rowHeaderSeparator).bringToFront();

        itemView.invalidate();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view's tag must already be this holder and setData must have run, otherwise
                // the cast or the unboxing of a null tag fails.
                int index = (Integer) ((FormSearchRowHeaderViewHolder) v.getTag()).imageView.getTag();
                FormSearchRowHeaderViewHolder.this.listener.selectSearchItem(index);
            }
        });
    }

    @Override
    public void setData(int position) {
        // Stored 1-based: position 0 gives index 1, which getResultRow turns back into list index
        // 0.
        imageView.setTag(position + 1);
    }

    public void setTopValue(int topValue) {
        this.topValue = topValue;
    }

    public int getTopValue() {
        return topValue;
    }

    public interface ISearchItemSelectedListener {

        void selectSearchItem(int index);
    }
}
