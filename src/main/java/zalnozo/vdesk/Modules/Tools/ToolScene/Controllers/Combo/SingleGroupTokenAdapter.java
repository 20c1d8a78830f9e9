/*
 * Feeds a flat, filterable token dropdown without headers from a list of label-value pairs. The
 * original list holds all data and is edited by addToDataSet and removeFromDataSet. The filtered
 * list is a copy that getCount, getItem and getView read. The Filter builds a new filtered list
 * and publishResults swaps it in, and touching a row hides the search view's soft keyboard.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene.Controllers.Combo;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.R;

public class SingleGroupTokenAdapter extends BaseAdapter implements Filterable, ITokenAdapterFilterDataModifiable {
    private Context context;
    private List<Pair<String,String>> originalSectionContainer;
    private List<Pair<String,String>> filteredSectionContainer;
    private View searchView;

    /**
     * The adapter keeps the container's own models list, so adding or removing here also changes
     * that container.
     */
    public SingleGroupTokenAdapter(Context context, SectionContainer<String> sectionContainer, View searchView){
        this(context,sectionContainer.models);
        this.searchView = searchView;
    }
    public SingleGroupTokenAdapter(Context context, List<Pair<String,String>> models) {
        this.context = context;
        this.originalSectionContainer = models;
        // The shown list starts as a full copy, separate from the original.
        this.filteredSectionContainer = new ArrayList<>(this.originalSectionContainer);
    }

    @Override
    public int getCount() {
        return filteredSectionContainer.size();
    }

    @Override
    public Object getItem(int position) {
        // setHeader is not called here, unlike in the multi-group adapter.
        Pair<String,String> pair = filteredSectionContainer.get(position);
        return new TokenViewModel(pair.first,pair.second);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds label and value from the filtered list, reusing the holder kept in the view tag. A new
     * touch listener returning false is set on each bind, so the touch is not consumed after the
     * keyboard is hidden.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TokenElementHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.section_element_layout, null);
            holder = new TokenElementHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (TokenElementHolder) convertView.getTag();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
        }

        Pair<String,String> pair = filteredSectionContainer.get(position);

        holder.textView.setText(pair.first);
        holder.value = pair.second;

        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        InputMethodManager imm = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                        break;
                }
                return false;
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Case-insensitive substring match on the label; e.g. "ar" keeps "Mark" and drops
                // "Tom". i advances only when an item stays, because remove shifts later items
                // down.
                if(constraint != null && constraint.length() > 0){
                    String cons = constraint.toString().toLowerCase();
                    List<Pair<String,String>> filtered = new ArrayList<>(originalSectionContainer);
                    int i = 0;
                    while (i < filtered.size()){
                        if(!filtered.get(i).first.toLowerCase().contains(cons)){
                            filtered.remove(i);
                        } else {
                            i++;
                        }
                    }
                    results.values = filtered;
                    results.count = filtered.size();
                } else if(constraint != null && constraint.length() == 0 || originalSectionContainer.size() != filteredSectionContainer.size()){
                    List<Pair<String,String>> all = new ArrayList<>(originalSectionContainer);
                    results.values = all;
                    results.count = all.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifies even when the list was kept, so the view refreshes in every case.
                if(results != null && results.values != null) {
                    filteredSectionContainer = (List<Pair<String,String>>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void removeFromDataSet(TokenViewModel model) {
        // Removes the first pair whose value matches and rebuilds the filtered list from the
        // original, dropping any active filter. Nothing changes when findPosition returns -1.
        int position = findPosition(model);
        if(position != -1){
            originalSectionContainer.remove(position);
            filteredSectionContainer = new ArrayList<>(originalSectionContainer);
        }
    }

    /**
     * Matches on value only, ignoring the label; returns -1 when absent.
     */
    private int findPosition(TokenViewModel model){
        for(int i = 0; i < originalSectionContainer.size(); i++){
            if(originalSectionContainer.get(i).second.equals(model.getValue())){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addToDataSet(TokenViewModel model) {
        // Appends with no duplicate check, then resets the filtered list to the full set.
        originalSectionContainer.add(new Pair<>(model.getLabel(),model.getValue()));
        filteredSectionContainer = new ArrayList<>(originalSectionContainer);
    }
}
