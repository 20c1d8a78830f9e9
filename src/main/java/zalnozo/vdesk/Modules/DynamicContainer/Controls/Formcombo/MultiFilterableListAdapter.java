/*
 * Binds combo options as check-box rows for multi-select on top of ComboBaseFilterAdapter's two
 * lists: filterData supplies the rows shown, while data is scanned for the checked items. Checked
 * state lives on each SelectableOptionsItem, so it is read from the item rather than from the
 * visible boxes. Each toggle is passed to updateBasicDataList, and any number of rows may be
 * checked at once.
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

public class MultiFilterableListAdapter extends ComboBaseFilterAdapter
{
    public MultiFilterableListAdapter(Context context, List<OptionsItem> items,
                                      IFormcomboParentView parentView, IListFooterVisibilityUpdater listFooterVisibilityUpdater)
    {
        super(context, items, parentView, listFooterVisibilityUpdater);
    }

    @Override
    public List<OptionsItem> getCurrentCheckedItems()
    {
        // Collects every checked item in data order, not just the visible ones; the result is
        // empty when nothing is checked.
        List<OptionsItem> list = new ArrayList<>(1);
        for (int i = 0; i < data.size(); i++)
        {
            SelectableOptionsItem item = data.get(i);
            if (item.isChecked) list.add(item.getOptionsItem());
        }
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.
                    control_formcombo_cb_listitem, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SelectableOptionsItem item = filterData.get(position);

        // A recycled row may still show another item's mark, so the box is reset from the item
        // flag and the listener rebound on every bind.
        viewHolder.checkBox.setChecked(item.isChecked);
        viewHolder.textView.setText(item.label);
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flips the box and the item flag together so that they never disagree, then
                // passes the item to updateBasicDataList.
                if (viewHolder.checkBox.isChecked())
                {
                    viewHolder.checkBox.setChecked(false);
                    item.isChecked = false;
                    updateBasicDataList(item);
                } else
                {
                    viewHolder.checkBox.setChecked(true);
                    item.isChecked = true;
                    updateBasicDataList(item);
                }
            }
        });
        return convertView;
    }
}
