/*
 * Backs a checkable list of filter values with a text search. data is the full list and filterData
 * the visible subset, and both hold the same item objects. A row click toggles isSelected on the
 * shared item, and updateBasicDataList also copies it to the data entry with the same id. The
 * Filter builds a new subset from data and publishResults swaps it into filterData, while setData
 * and setDefaultFilterModel reset the subset to the whole list.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterListViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.FilterColumn.FilterParamsModel;
import zalnozo.vdesk.R;

public class FilterListViewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<FilterParamsModel> data;
    /**
     * getCount, getItem and getView index into this list, so position numbers refer to it and not
     * to data.
     */
    private List<FilterParamsModel> filterData;

    private int selectedColor;
    /**
     * Taken from the first inflated row's text color; it is 0 until a row has been created.
     */
    private int defaultColor;

    /**
     * Any active search is dropped, and the visible list becomes all of the new data.
     */
    public void setData(List<FilterParamsModel> data){
        this.data = data;

        //clear filtering data if set data is called
        setDefaultFilterModel();

        notifyDataSetChanged();
    }

    public List<FilterParamsModel> getData(){
        return data;
    }

    public FilterListViewAdapter(Context context, List<FilterParamsModel> data) {
        this.context = context;
        this.data = data;
        this.selectedColor = context.getResources().getColor(R.color.colorAccent);
        // The list must exist before setDefaultFilterModel runs, because that method clears it in
        // place.
        this.filterData = new ArrayList<>();
        setDefaultFilterModel();

    }

    @Override
    public int getCount() {
        return filterData.size();
    }

    @Override
    public Object getItem(int position) {
        return filterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder;

        if(convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.grid_filter_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // The checkbox ignores taps so that only the row's click listener toggles selection,
            // which keeps the view and the item in step.
            viewHolder.checkBox.setClickable(false);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.label);

            defaultColor = viewHolder.textView.getCurrentTextColor();

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FilterParamsModel item = filterData.get(position);

        if(item.isSelected){
            viewHolder.textView.setTextColor(selectedColor);

        } else{
            viewHolder.textView.setTextColor(defaultColor);

        }
        viewHolder.checkBox.setChecked(item.isSelected);
        viewHolder.textView.setText(item.value);

        final ViewHolder viewHolder1 = viewHolder;
        // The listener is set on every bind because a recycled row would otherwise keep the
        // listener for the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(viewHolder1.checkBox.isChecked()){
                    viewHolder1.checkBox.setChecked(false);
                    viewHolder1.textView.setTextColor(defaultColor);

                    item.isSelected = false;
                    updateBasicDataList(item);

                } else{
                    viewHolder1.checkBox.setChecked(true);
                    viewHolder1.textView.setTextColor(selectedColor);

                    item.isSelected = true;
                    updateBasicDataList(item);
                }
            }
        });

        return convertView;
    }

    /**
     * Stops at the first data item whose id matches.
     */
    private void updateBasicDataList(FilterParamsModel filterParamsModel) {

        for(int i = 0; i < data.size(); i++){
            FilterParamsModel item = data.get(i);

            if(item.id == filterParamsModel.id){
                item.isSelected = filterParamsModel.isSelected;
                break;
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // A case-insensitive substring match is run on a copy of data, so data itself is
                // never shortened. For example, the query "Ab" keeps "CAB" because "cab" contains
                // "ab".
                if (constraint != null && constraint.length() > 0) {

                    String query = constraint.toString();
                    query = query.toLowerCase();

                    List<FilterParamsModel> result = new ArrayList<>(data);

                    // i advances only when an item is kept, since remove shifts the next item into
                    // position i.
                    for(int i = 0; i < result.size(); ){
                        FilterParamsModel item = result.get(i);
                        String lowerCaseValue = item.value.toLowerCase();

                        if(!lowerCaseValue.contains(query)){
                            result.remove(i);
                            continue;
                        }

                        i++;
                    }
                    filterResults.values = result;

                } else if (constraint != null && constraint.length() == 0 || data.size() != filterData.size()) {
                    // && binds before ||. An empty query, or a null one while the visible list is
                    // a subset, resets the list to all of data. A null query with nothing hidden
                    // leaves values null.
                    filterResults.values = new ArrayList<>(data);

                }

                // Results are built in a separate list and handed to publishResults, which
                // swaps them into filterData on the UI thread.
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // When values is null, filterData is kept and the list only redraws.
                if (results != null && results.values != null) {
                    filterData = (List<FilterParamsModel>) results.values;
                }

                //this will trigger adapter refresh
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Copies references, not items, so a selection change made through either list shows on both.
     */
    public void setDefaultFilterModel() {

        filterData.clear();
        for(int i = 0; i < data.size(); i++){
            filterData.add(data.get(i));
        }

    }

    private class ViewHolder{
        CheckBox checkBox;
        TextView textView;
    }
}
