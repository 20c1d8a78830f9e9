/*
 * Supplies footer cells that each hold one summary text per column, taken from a map keyed by
 * column name. Column positions are turned into names through the column list given at
 * construction. The footer counts as needed only while the map holds at least one entry.
 * removeSummaryModel removes entries from the same map object that setSummaryModels stored.
 */
package zalnozo.vdesk.Modules.Grid.FixedTable.HeadersAndFooters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISummaryViewHolder;
import zalnozo.vdesk.Modules.Grid.FixedTable.Interfaces.ISummaryViewProvider;
import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.R;

public class SummaryFooterViewProvider implements ISummaryViewProvider {
    private Map<String,String> models;
    private List<ColumnDescriptionModel> columnModels;

    public SummaryFooterViewProvider(List<ColumnDescriptionModel> columns){
        this.columnModels=columns;
    }

    public void setSummaryModels(Map<String,String> models)
    {
        this.models=models;
    }

    public void removeSummaryModel(String columnName)
    {
        // Removing before any map has been set does nothing.
        if(models!=null)
            models.remove(columnName);
    }

    @Override
    public boolean summaryNeeded() {
        return this.models!=null && models.size()>0;
    }

    @Override
    public String getSummary(int columnPosition) {
        // Positions past the last column yield null, and so do columns missing from the map.
        if (columnPosition>=columnModels.size())
            return null;

        String columnName=columnModels.get(columnPosition).name;

        // models is null until setSummaryModels is called, and summaryNeeded returns false in that
        // state.
        return models.get(columnName);
    }

    @Override
    public ISummaryViewHolder generateViewHolder(View view) {
        return new MySummaryViewHolder(view);
    }

    @Override
    public View generateView(RecyclerView recyclerView) {
        LayoutInflater layoutInflater = LayoutInflater.from(
                recyclerView.getContext());
        return layoutInflater.inflate(R.layout.grid_summary_element_view, recyclerView, false);
    }

    public static class MySummaryViewHolder implements ISummaryViewHolder{
        private TextView textView;
        public MySummaryViewHolder(View view){
            // The inflated summary element must itself be a TextView, since it is cast directly.
            textView=(TextView)view;
        }

        @Override
        public void setData(String data) {
            textView.setText(data);
        }
    }
}
