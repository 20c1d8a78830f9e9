/*
 * Binds one column header view. setData fetches a display model for the column index and shows its
 * name, a filter marker and an ascending or descending sort icon. It also shows a leading
 * separator on every column except the first. The same index is kept, so a tap on the header sets
 * up the shared context menu for that column and shows it where the location provider says.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class ColumnHeaderViewHolder implements ISimpleViewHolder {
    private View itemView;
    private IOnNewDataListener onNewDataListener;
    private TextView textView;
    private View filteredIndicator;
    private ImageView sortedIndicator;
    private View separator;
    /**
     * Holds -1 until the first setData; a tap passes whatever value is here to the context menu.
     */
    private int columnIndex=-1;
    private final IContextMenuWindow contextMenuWindow;
    private final IPopupLocationProvider locationProvider;

    public ColumnHeaderViewHolder(View itemView, IOnNewDataListener onNewDataListener, IPopupLocationProvider locationProvider, IContextMenuWindow contextMenuWindow) {
        this.itemView=itemView;
        this.onNewDataListener=onNewDataListener;
        this.contextMenuWindow=contextMenuWindow;
        this.locationProvider=locationProvider;

        textView=itemView.findViewById(R.id.text);
        separator=this.itemView.findViewById(R.id.separator);
        filteredIndicator=this.itemView.findViewById(R.id.filter);
        sortedIndicator=this.itemView.findViewById(R.id.sort);

        setupOnClick();
    }

    private void setupOnClick() {
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(itemView);
            }
        });
    }

    public void showPopUp(View view)
    {
        // Setup must come before showAtLocation, because the window's content view is created and
        // filled there.
        contextMenuWindow.setupContextMenu(view,columnIndex);
        // Position is computed from this holder's header view, not from the view argument.
        contextMenuWindow.showAtLocation(view,locationProvider.getLeft(itemView),locationProvider.getTop(itemView));
    }

    @Override
    public void setData(int columnIndex) {
        this.columnIndex=columnIndex;

        ColumnHeaderOnNewDataModel model=onNewDataListener.getDataModel(columnIndex);
        textView.setText(model.getColumnName());

        if (model.isFiltered())
            filteredIndicator.setVisibility(View.VISIBLE);
        else
            filteredIndicator.setVisibility(View.GONE);

        if (model.isSorted())
        {
            if (model.isSortingAscending())
                sortedIndicator.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.sort_asc));
            else
                sortedIndicator.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.sort_desc));
            sortedIndicator.setVisibility(View.VISIBLE);
        }
        else
            sortedIndicator.setVisibility(View.GONE);

        // The first column has nothing to its left, so its separator is hidden.
        if (columnIndex==0)
            separator.setVisibility(View.GONE);
        else
            separator.setVisibility(View.VISIBLE);

    }

    interface IOnNewDataListener {
        ColumnHeaderOnNewDataModel getDataModel(int columnIndex);
    }


    interface IContextMenuWindow {
        void setupContextMenu(View view, int columnIndex);
        void showAtLocation(View view, int left, int top);
    }

    public interface IPopupLocationProvider{
        int getLeft(View view);
        int getTop(View view);
    }

    public static class ColumnHeaderOnNewDataModel{
        private String columnName;
        private boolean filtered;
        private boolean sorted;
        /**
         * Stays ascending when setSortingAscending is never called.
         */
        private boolean ascending=true;

        public ColumnHeaderOnNewDataModel(String columnName, boolean filtered, boolean sorted) {
            this.columnName=columnName;
            this.filtered=filtered;
            this.sorted=sorted;
        }

        public void setSortingAscending(boolean isAscending)
        {
            this.ascending=isAscending;
        }

        public boolean isSortingAscending() {
            return ascending;
        }

        public String getColumnName() {
            return columnName;
        }

        public boolean isFiltered() {
            return filtered;
        }

        public boolean isSorted() {
            return sorted;
        }
    }
}
