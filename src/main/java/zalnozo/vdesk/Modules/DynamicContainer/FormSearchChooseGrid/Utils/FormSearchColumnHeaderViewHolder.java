/*
 * Holds the text view of one column header and fills it through a listener that maps a column
 * index to a label, so the holder keeps no column data of its own.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils;

import android.view.View;
import android.widget.TextView;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class FormSearchColumnHeaderViewHolder implements ISimpleViewHolder {

    private IOnNewDataListener onNewDataListener;

    private View itemView;
    private TextView textView;

    public FormSearchColumnHeaderViewHolder(View itemView, IOnNewDataListener onNewDataListener) {
        this.itemView = itemView;
        this.onNewDataListener = onNewDataListener;

        textView = (TextView) itemView.findViewById(R.id.text);
    }

    @Override
    public void setData(int position) {

        // The position is passed through unchanged as the column index.
        String label = onNewDataListener.getColumnName(position);
        textView.setText(label);
    }

    interface IOnNewDataListener {

        String getColumnName(int columnId);
    }
}
