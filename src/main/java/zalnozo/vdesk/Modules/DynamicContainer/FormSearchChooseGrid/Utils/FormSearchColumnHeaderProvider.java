/*
 * Builds the column header views for the choose grid, each inflated from formsearch_column_header
 * and paired with a FormSearchColumnHeaderViewHolder. All holders share one listener, made in the
 * constructor, that turns a column index into the label of that entry in columns. A header at
 * index i therefore shows columns.get(i).label, and an index past the list throws.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.FormSearch.SearchColumnParamModel;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IDecoratorViewProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class FormSearchColumnHeaderProvider implements IDecoratorViewProvider {

    private List<SearchColumnParamModel> columns;
    private FormSearchColumnHeaderViewHolder.IOnNewDataListener onNewDataListener;


    public FormSearchColumnHeaderProvider(List<SearchColumnParamModel> columns) {
        this.columns = columns;

        setupOnNewDataListener();
    }

    @Override
    public View generateView(RecyclerView recyclerView) {
        // attachToRoot is false, so recyclerView only supplies layout params and the view is not
        // added to it.
        return LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.formsearch_column_header, recyclerView, false);
    }

    @Override
    public ISimpleViewHolder generateViewHolder(View view) {
        return new FormSearchColumnHeaderViewHolder(view, onNewDataListener);
    }

    private void setupOnNewDataListener() {

        onNewDataListener = new FormSearchColumnHeaderViewHolder.IOnNewDataListener() {
            @Override
            public String getColumnName(int columnId) {
                return columns.get(columnId).label;
            }
        };
    }
}
