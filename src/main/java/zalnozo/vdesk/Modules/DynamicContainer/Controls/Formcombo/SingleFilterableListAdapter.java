/*
 * Binds combo options as radio-style rows for single-select on top of ComboBaseFilterAdapter's
 * data and filterData lists. Clicking an unchecked row clears every flag in both lists and checks
 * only that row, while clicking the checked row unchecks it, so zero or one item is selected.
 * getCurrentCheckedItems searches data, whereas getCurrentVisibleCheckedItems searches only the
 * rows the filter shows.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formcombo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.Modules.DynamicContainer.Controls.OptionsItem;
import zalnozo.vdesk.R;

public class SingleFilterableListAdapter extends ComboBaseFilterAdapter
{

    public SingleFilterableListAdapter(Context context, List<OptionsItem> items,
                                       IFormcomboParentView parentView, IListFooterVisibilityUpdater listFooterVisibilityUpdater)
    {
        super(context, items, parentView, listFooterVisibilityUpdater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.
                    control_formcombo_rb_listitem, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SelectableOptionsItem item = filterData.get(position);

        // Reset from the item flag because recycled rows keep the previous item's state.
        viewHolder.checkBox.setChecked(item.isChecked);
        viewHolder.textView.setText(item.label);
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (viewHolder.checkBox.isChecked())
                {
                    viewHolder.checkBox.setChecked(false);
                    item.isChecked = false;
                    updateBasicDataList(item);
                } else
                {
                    // Clearing must come before this item's flag is set, or the loop would clear
                    // it again; notifyDataSetChanged redraws other visible rows whose marks were
                    // removed.
                    unckeckAll();
                    viewHolder.checkBox.setChecked(true);
                    item.isChecked = true;
                    updateBasicDataList(item);
                }
            }
        });

        return convertView;

    }

    /**
     * Clears the flag in both lists, so an item checked earlier but now hidden by the filter is
     * unchecked as well.
     */
    private void unckeckAll()
    {
        for (int i = 0; i < filterData.size(); i++) filterData.get(i).isChecked = false;
        for (int i = 0; i < data.size(); i++) data.get(i).isChecked = false;
        notifyDataSetChanged();
    }

    /**
     * Returns the first checked item in data order, or an empty list.
     */
    @Override
    public List<OptionsItem> getCurrentCheckedItems()
    {
        List<OptionsItem> list = new ArrayList<>(1);
        for (int i = 0; i < data.size(); i++)
        {
            SelectableOptionsItem item = data.get(i);
            if (item.isChecked)
            {
                list.add(item.getOptionsItem());
                break;
            }
        }
        return list;
    }

    /**
     * Like getCurrentCheckedItems but over filterData only: if the checked item is hidden by the
     * filter, the result is empty.
     */
    public List<OptionsItem> getCurrentVisibleCheckedItems()
    {
        List<OptionsItem> list = new ArrayList<>(1);
        for (int i = 0; i < filterData.size(); i++)
        {
            SelectableOptionsItem item = filterData.get(i);
            if (item.isChecked)
            {
                list.add(item.getOptionsItem());
                break;
            }
        }
        return list;
    }
}
