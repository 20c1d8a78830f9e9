/*
 * List adapter for the sort screen, where each row shows a field name with an ascending and a
 * descending checkbox. A row's state comes from its item's checked and ascending flags.
 * lastClicked holds the box to uncheck when another is picked. Clicking the container of an
 * unchecked box checks it and hands the choice to the abstract sendResult, which the activity
 * implements.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.R;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

public abstract class SortAdapter extends BaseAdapter {

    private List<WorkitemColumnModel.WorkitemField> items;
    /**
     * Set by getView to the box it draws as checked for a checked item; a click on an unchecked
     * box unchecks this one first.
     */
    private CheckBox lastClicked;
    private Context context;

    public abstract void sendResult(String columnName, String filteringColumn, String sortType, View checkbox);

    public SortAdapter(Context context) {
        this.context = context;
        // Starts empty, so getCount is zero until addItems is called.
        this.items = new ArrayList<WorkitemColumnModel.WorkitemField>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WorkitemColumnModel.WorkitemField getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder sortViewHolder;
        // Inflates a row only when no recycled view is passed, and keeps the holder in the view's
        // tag so later calls skip the id lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_sort_item, null);
            sortViewHolder = new SortViewHolder(convertView);
            convertView.setTag(sortViewHolder);
        } else {
            sortViewHolder = (SortViewHolder) convertView.getTag();
        }
        final WorkitemColumnModel.WorkitemField item = items.get(position);
        if (item.isSortable()) {
            sortViewHolder.sortTypeHeader.setText(items.get(position).getDisplayName());
        } else {
            sortViewHolder.sortTypeHeader.setText("");
        }
        // Both boxes are reset first because a recycled row keeps the checked state of the item it
        // last showed. For example, a checked item with isAscending false ends up with only the
        // descending box checked.
        sortViewHolder.sortAscBox.setChecked(false);
        sortViewHolder.sortDescBox.setChecked(false);
        if (items.get(position).isChecked()) {
            if (items.get(position).isAscending()) {
                sortViewHolder.sortAscBox.setChecked(true);
                lastClicked = sortViewHolder.sortAscBox;
            } else {
                sortViewHolder.sortDescBox.setChecked(true);
                lastClicked = sortViewHolder.sortDescBox;
            }
        }
        addIdToCheckBox(sortViewHolder.sortDescBox, item);
        addIdToCheckBox(sortViewHolder.sortAscBox, item);
        // The listeners are rebound on every call, so a recycled row's containers act on its
        // current item.
        setupCheckboxListener(sortViewHolder.sortAscContainer, sortViewHolder.sortAscBox, item, "asc");
        setupCheckboxListener(sortViewHolder.sortDescContainer, sortViewHolder.sortDescBox, item, "desc");
        return convertView;
    }

    /**
     * Replaces the list reference rather than copying it; callers must call notifyDataSetChanged
     * afterwards.
     */
    public void addItems(List<WorkitemColumnModel.WorkitemField> fieldList) {
        this.items = fieldList;
    }

    private void setupCheckboxListener(RelativeLayout container, final CheckBox checkbox,
                                       final WorkitemColumnModel.WorkitemField item,
                                       final String sortingOrder) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a checked box clears it and the item's flag without sending a result.
                // Clicking an unchecked one unchecks the previous box and sends the field's name,
                // its filtering column and this box's order.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    item.setIsChecked(false);
                } else {
                    if (lastClicked != null) {
                        lastClicked.setChecked(false);
                    }
                    checkbox.setChecked(true);
                    sendResult(item.getName(), item.getFilteringColumn(), sortingOrder, checkbox);
                }
            }
        });
    }

    private void addIdToCheckBox(CheckBox checkBox, WorkitemColumnModel.WorkitemField item) {
        // Looks up a resource id named after the filtering column; getIdentifier returns 0 when no
        // id has that name.
        int id = context.getResources().getIdentifier(item.getFilteringColumn(), "id", context.getPackageName());
        checkBox.setId(id);
    }
}
