/*
 * Creates row header views from formsearch_row_header and pairs each with a
 * FormSearchRowHeaderViewHolder. Every holder gets the same selection listener, so a tap on any
 * row header reaches one callback with that row's index.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.IDecoratorViewProvider;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISimpleViewHolder;
import zalnozo.vdesk.R;

public class FormSearchRowHeaderProvider implements IDecoratorViewProvider {

    private FormSearchRowHeaderViewHolder.ISearchItemSelectedListener listener;


    public FormSearchRowHeaderProvider(FormSearchRowHeaderViewHolder.ISearchItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View generateView(RecyclerView recyclerView) {
        return LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.formsearch_row_header, recyclerView, false);
    }

    @Override
    public ISimpleViewHolder generateViewHolder(View view) {
        return new FormSearchRowHeaderViewHolder(view, listener);
    }
}
