/*
 * Creates row header views and holders for the grid. Each holder reads the page size fixed at
 * construction through a small provider and uses it to number rows within a page.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IDecoratorViewProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class RowHeaderProvider implements IDecoratorViewProvider {
    /**
     * Rows per page, used as the modulus for row numbers; it can't change after construction, so a
     * new page size needs a new provider.
     */
    private int rowInPageCount;

    public RowHeaderProvider(int rowInPageCount)
    {
        this.rowInPageCount=rowInPageCount;
    }

    @Override
    public View generateView(RecyclerView recyclerView) {
        LayoutInflater layoutInflater = LayoutInflater.from(
                recyclerView.getContext());
        return layoutInflater.inflate(R.layout.grid_row_header, recyclerView, false);
    }

    @Override
    public ISimpleViewHolder generateViewHolder(View view) {
        return new RowHeaderViewHolder(view, new RowHeaderViewHolder.IRowInPageCountProvider() {
            @Override
            public int getRowInPageCount() {
                return rowInPageCount;
            }
        });
    }
}
