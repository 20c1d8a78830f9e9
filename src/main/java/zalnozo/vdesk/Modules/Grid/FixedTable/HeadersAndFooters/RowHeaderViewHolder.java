/*
 * Shows a one-based row number that restarts on each page, using the page size from
 * IRowInPageCountProvider.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.view.View;
import android.widget.TextView;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class RowHeaderViewHolder implements ISimpleViewHolder {
    private final TextView textView;
    private final IRowInPageCountProvider rowInPageCountProvider;

    public RowHeaderViewHolder(View itemView, IRowInPageCountProvider rowInPageCountProvider) {
        this.rowInPageCountProvider =rowInPageCountProvider;

        // Only the text view is kept; the item view itself is not stored.
        this.textView = itemView.findViewById(R.id.text);

    }

    @Override
    public void setData(int rowPosition) {

        // Zero-based position within the page. With 20 rows per page, rowPosition 45 gives 5 and
        // shows "6". A page size of 0 throws ArithmeticException.
        int rowInPage=rowPosition % rowInPageCountProvider.getRowInPageCount();

        // Adding one turns the zero-based offset into the shown label, so the first row of each
        // page reads 1.
        textView.setText(Integer.toString(rowInPage + 1));
    }

    public interface IRowInPageCountProvider{
        int getRowInPageCount();
    }
}
