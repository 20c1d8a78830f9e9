/*
 * Supplies the grid with column header views and their holders, passing each holder three
 * collaborators kept here. The data listener turns a column index into header text plus filter and
 * sort flags, asking the verifier by column name. The location provider places the context menu
 * below the header. The context menu window is passed through unchanged and shared by every holder
 * this provider creates. IColumnFitleredSortedInformationProvider is the abstract source of filter
 * and sort state that callers subclass.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.FixedTable.GridDecorator;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IDecoratorViewProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class ColumnHeaderProvider implements IDecoratorViewProvider {
    private List<ColumnDescriptionModel> columns;
    private ColumnHeaderViewHolder.IOnNewDataListener onNewDataListener;
    private ColumnHeaderViewHolder.IPopupLocationProvider popupLocationProvider;
    private RecyclerView recyclerView;
    private IColumnFitleredSortedInformationProvider columnFitleredSortedVerifier;
    private ColumnHeaderViewHolder.IContextMenuWindow contextMenuWindow;

    public ColumnHeaderProvider(RecyclerView recyclerView, List<ColumnDescriptionModel> columns, ColumnHeaderViewHolder.IContextMenuWindow contextMenuWindow, IColumnFitleredSortedInformationProvider columnFitleredSortedVerifier){
        this.recyclerView=recyclerView;
        this.columns=columns;
        this.contextMenuWindow=contextMenuWindow;
        this.columnFitleredSortedVerifier=columnFitleredSortedVerifier;

        // Both helpers run in the constructor so the fields are set before any generateViewHolder
        // call, which hands them to each holder.
        setupPopupLocationProvider();
        setupOnNewDataListener();
    }

    private void setupPopupLocationProvider() {
        this.popupLocationProvider=new ColumnHeaderViewHolder.IPopupLocationProvider() {
            @Override
            public int getLeft(View view) {
                // The left edge comes from the GridDecorator.ColumnHeaderTag stored on the header
                // view; a view without such a tag fails this cast.
                return ((GridDecorator.ColumnHeaderTag)view.getTag()).left;
            }

            @Override
            public int getTop(View view) {
                // Top is the list's top, plus its top padding, plus the header's measured height;
                // for example 100 + 8 + 48 = 156, just under a header placed at the list's padded
                // top.
                return recyclerView.getTop()+recyclerView.getPaddingTop()+view.getMeasuredHeight();
            }
        };
    }

    private void setupOnNewDataListener() {
        this.onNewDataListener=new ColumnHeaderViewHolder.IOnNewDataListener() {
            @Override
            public ColumnHeaderViewHolder.ColumnHeaderOnNewDataModel getDataModel(int columnIndex) {
                // Filter and sort state are looked up by the column's name, while the header text
                // uses displayName.
                ColumnDescriptionModel model=columns.get(columnIndex);
                String columnName=model.displayName;
                boolean isFiltered=columnFitleredSortedVerifier.isColumnFiltered(model.name);
                IColumnFitleredSortedInformationProvider.SortingInformation sortingInformation=columnFitleredSortedVerifier.getSortingInformation(model.name);
                ColumnHeaderViewHolder.ColumnHeaderOnNewDataModel result= new ColumnHeaderViewHolder.ColumnHeaderOnNewDataModel(columnName, isFiltered, sortingInformation.isSorted());
                // Ascending is copied even for an unsorted column; the holder reads it only when
                // isSorted is true.
                result.setSortingAscending(sortingInformation.isAscending());
                return result;
            }
        };
    }

    @Override
    public View generateView(RecyclerView recyclerView) {
        LayoutInflater layoutInflater = LayoutInflater.from(
                recyclerView.getContext());
        // Inflated against the RecyclerView so its layout params resolve, but not attached to it.
        return layoutInflater.inflate(R.layout.grid_header_test, recyclerView, false);
    }

    @Override
    public ISimpleViewHolder generateViewHolder(View view) {
        return new ColumnHeaderViewHolder(view, onNewDataListener, popupLocationProvider, contextMenuWindow);
    }

    public static abstract class IColumnFitleredSortedInformationProvider{
        public abstract boolean isColumnFiltered(String columnName);
        public abstract SortingInformation getSortingInformation(String columnName);

        /**
         * Inner, non-static class, so creating an instance needs an enclosing provider instance;
         * isAscending stays false unless setSortingAscending is called.
         */
        public class SortingInformation{
            private boolean isSorted;
            private boolean isAscending;
            public SortingInformation(boolean isSorted)
            {
                this.isSorted=isSorted;
            }
            public void setSortingAscending(boolean isAscending)
            {
                this.isAscending=isAscending;
            }
            public boolean isSorted() {
                return isSorted;
            }

            public boolean isAscending() {
                return isAscending;
            }
        }
    }
}
