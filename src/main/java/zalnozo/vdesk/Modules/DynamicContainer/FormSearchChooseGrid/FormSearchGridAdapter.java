/*
 * Supplies the cells of the choose grid to a RecyclerView as one flat list of strings held in a
 * MatrixContainer. Each cell is drawn as a text item of fixed width. Rows arrive from the
 * presenter as row-major lists and are appended with addItems. setRowWidth gives the number of
 * cells per row to both the adapter and the container.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Grid.Utils.MatrixContainer;
import zalnozo.vdesk.Modules.Grid.Utils.OpenBaseAdapter;
import zalnozo.vdesk.R;

public class FormSearchGridAdapter extends OpenBaseAdapter<RecyclerView.ViewHolder> {

    private final static int ViewTypeText = 1;

    private MatrixContainer<String> data;
    /**
     * Cells per row, used by addEmptyItems to size the blank row.
     */
    private int rowWidth;

    /**
     * Zero means not yet read; the resource width is looked up on the first bind and then cached.
     */
    private int columnDimenWidth = 0;

    public FormSearchGridAdapter() {
        this.data = new MatrixContainer<>();
    }

    public void addItems(List<String> list) {
        int previousItemsSize = data.size();
        data.addAll(list);
        // The insert is reported from the old size onward: with 6 cells held and 4 added,
        // positions 6 to 9 are announced.
        notifyItemRangeInserted(previousItemsSize, list.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        View v = inf.inflate(R.layout.grid_text_item_view, parent, false);
        return new TextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TextViewHolder textViewHolder = (TextViewHolder) holder;
        textViewHolder.setText(data.get(position));

        int columnWidth = getColumnWidth(textViewHolder.itemView);
        // Every cell gets the same width from the dimension resource, whatever width the layout
        // file sets.
        textViewHolder.itemView.getLayoutParams().width = columnWidth;
    }

    public void clearWithoutNotyfing() {
        // No adapter notification is sent, so the RecyclerView is not told of the removal here.
        data.clear();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setRowWidth(int columnCount) {
        this.rowWidth = columnCount;
        data.setRowWidth(columnCount);
    }

    /**
     * returns column width in pixels
     */
    private int getColumnWidth(View view) {

        if (columnDimenWidth == 0) {
            columnDimenWidth = (int) view.getContext().getResources().getDimension(R.dimen.grid_column_width);
        }
        return columnDimenWidth;
    }


    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * adds empty values to current list
     */
    public void addEmptyItems() {
        // Appends one row of rowWidth null cells, which bind as empty text. Unlike addItems, it
        // sends no change notification.
        List<String> emptyArray = new ArrayList<>(rowWidth);
        for (int i = 0; i < rowWidth; i++) {
            emptyArray.add(null);
        }
        data.addAll(emptyArray);
    }

    private class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }
}
