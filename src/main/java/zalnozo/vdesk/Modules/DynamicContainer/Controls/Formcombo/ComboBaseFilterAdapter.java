/*
 * Base list adapter for a combo control's option dialog. It wraps each option in a checkable item,
 * pre-checks the options the parent view reports as selected, and filters rows by label text. data
 * holds every option and filterData holds the rows shown. Both lists hold the same item objects,
 * so a check made through either list is seen in both. After each filter run it tells
 * footerUpdater whether the result is empty. Subclasses decide which items getCurrentCheckedItems
 * returns.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.BaseIOControlWithOptionsManager;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;
import zalnozo.vdesk.R;

public abstract class ComboBaseFilterAdapter extends BaseAdapter implements Filterable {

    /**
     * An option paired with its check state; getOptionsItem rebuilds a plain OptionsItem and drops
     * the flag.
     */
    protected class SelectableOptionsItem {
        public boolean isChecked;
        public String label;
        public String value;

        public SelectableOptionsItem(OptionsItem item) {
            this.value = item.value;
            this.label = item.label;
            this.isChecked = false;
        }

        public OptionsItem getOptionsItem() {
            return new OptionsItem(this.value, this.label);
        }
    }

    protected class ViewHolder {
        CheckBox checkBox;
        TextView textView;

        public ViewHolder(View v) {
            checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            textView = (TextView) v.findViewById(R.id.label);
            // Clicks on the box itself are turned off, leaving taps to the list row.
            checkBox.setClickable(false);
        }
    }

    protected List<SelectableOptionsItem> data;
    protected List<SelectableOptionsItem> filterData;
    protected Context context;
    protected IFormcomboParentView parentView;
    protected IListFooterVisibilityUpdater footerUpdater;

    public ComboBaseFilterAdapter(Context context, List<OptionsItem> data, IFormcomboParentView parentView, IListFooterVisibilityUpdater footerUpdater) {
        super();
        this.context = context;
        this.parentView = parentView;
        this.footerUpdater = footerUpdater;

        // validateData queries parentView, so parentView must be assigned before this call.
        this.data = validateData(data);
        this.filterData = new ArrayList<>();
        setDefaultFilterModel();
    }

    /**
     * Refills filterData in place with every item of data, showing the full unfiltered list again.
     */
    public void setDefaultFilterModel() {
        filterData.clear();
        for (int i = 0; i < data.size(); i++) {
            filterData.add(data.get(i));
        }
    }

    /**
     * Wraps each option unchecked, dropping the placeholder whose value is the empty-value code as
     * text. It then marks every option the parent view currently has selected. An option with a
     * null value throws on equals.
     */
    protected List<SelectableOptionsItem> validateData(List<OptionsItem> data) {
        List<SelectableOptionsItem> result = new ArrayList<>(data.size());

        for (int i = 0; i < data.size(); i++) {
            OptionsItem item = data.get(i);
            if (item.value.equals(String.valueOf(BaseIOControlWithOptionsManager.EMPTY_VALUE_CODE))) {
                // We pominieto ten element, jako niewazny
            } else {
                result.add(new SelectableOptionsItem(item));
            }
        }

        // A selected item whose value matches no option checks nothing; if two options share a
        // value, only the first is checked.
        List<OptionsItem> actualSelectedItems = parentView.getActualSelectedItems();
        for (int i =0; i < actualSelectedItems.size(); i++) {
            setOptionChecked(result, actualSelectedItems.get(i));
        }

        return result;
    }

    private void setOptionChecked(List<SelectableOptionsItem> list, OptionsItem optionsItem) {
        for (int i  = 0; i < list.size(); i++) {
            SelectableOptionsItem item = list.get(i);
            if (item.value.equals(optionsItem.value)) {
                item.isChecked = true;
                break;
            }
        }
    }

    /**
     * Copies the check state of item onto the first matching entry of data and stops there.
     */
    protected void updateBasicDataList(SelectableOptionsItem item) {
        for (int i = 0; i < data.size(); i++) {
            SelectableOptionsItem listItem = data.get(i);
            if (listItem.value == item.value) {
                listItem.isChecked = item.isChecked;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return filterData.size();
    }

    @Override
    public Object getItem(int position) {
        return filterData.get(position);
    }

    public abstract List<OptionsItem> getCurrentCheckedItems();

    @Override
    public long getItemId(int position) {
        // Ids are row positions in the current filtered list, so they change whenever the filter
        // changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter, while the dialog keeps and reuses one instance.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Matching is a case-insensitive substring test on labels. For example, typing
                // "Ko" becomes "ko" and matches the label "Czerwony kolor". A null or empty
                // constraint shows a copy of all items.
                if (constraint != null && constraint.length() > 0) {
                    String filterString = constraint.toString().toLowerCase();

                    // The filtered list is built here and handed to publishResults, which
                    // replaces filterData on the UI thread.
                    List<SelectableOptionsItem> filtered = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).label.toLowerCase().contains(filterString)) {
                            filtered.add(data.get(i));
                        }
                    }
                    results.values = filtered;
                } else {
                    results.values = new ArrayList<>(data);
                }

                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list still holds the same item objects as data, so check states survive
                // filtering.
                filterData = (List<SelectableOptionsItem>) results.values;
                // Passes true only when nothing matched, so the no-results footer appears just
                // then.
                footerUpdater.updateFooterVisibility(filterData.size() == 0);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Clears filterData and then data, so items hidden by the current filter are unchecked as
     * well.
     */
    public void clearAllSelections() {
        for (int i = 0; i < filterData.size(); i++) {
            filterData.get(i).isChecked = false;
        }

        for (int i = 0; i < data.size(); i++) {
            data.get(i).isChecked = false;
        }

        notifyDataSetChanged();
    }
}
