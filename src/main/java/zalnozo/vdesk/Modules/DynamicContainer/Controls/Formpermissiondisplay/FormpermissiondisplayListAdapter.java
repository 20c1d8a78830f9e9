/*
 * Flattens permission groups into one list of rows for a ListView, with each group's label row
 * followed by one row per item name. There are two view types, each with its own layout and
 * holder. The holder is stored as the row view's tag for reuse, and no row can be clicked or
 * selected.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Controls.Formpermissiondisplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.R;

/**
 * List adapter for permission list view.
 */

public class FormpermissiondisplayListAdapter extends BaseAdapter {

    private static final short VIEW_TYPE_GROUP = 0;
    private static final short VIEW_TYPE_ITEM = 1;

    private final Context context;

    private List<DisplayModel> data;

    public FormpermissiondisplayListAdapter(Context context, List<PermissionGroupModel> permissionGroups) {
        this.context = context;
        generateDisplayModelList(permissionGroups);
    }

    /**
     * Groups A with x and y and B with z give rows A, x, y, B, z at positions 0 to 4, with types
     * 0, 1, 1, 0, 1.
     */
    private void generateDisplayModelList(List<PermissionGroupModel> permissionGroups) {
        data = new ArrayList<>();

        for (int i = 0; i < permissionGroups.size(); i++) {
            PermissionGroupModel group = permissionGroups.get(i);
            data.add(new DisplayModel(VIEW_TYPE_GROUP, group.label));

            for (int j = 0; j < group.items.size(); j++) {
                PermissionItemModel permissionItem = group.items.get(j);
                data.add(new DisplayModel(VIEW_TYPE_ITEM, permissionItem.Name));
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants, so the ListView recycles a row only into a position of
        // the same type and the holder cast below gets the right kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;

        if (convertView == null) {
            if (getItemViewType(position) == VIEW_TYPE_GROUP) {
                convertView = LayoutInflater.from(context).inflate(R.layout.control_formpermissiondisplay_group_view, null);
                holder = new GroupViewHolder(convertView);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.control_formpermissiondisplay_item_view, null);
                holder = new ItemViewHolder(convertView);
            }

            convertView.setTag(holder);
        } else {
            // Reuse relies on the tag set when the row was inflated.
            holder = (BaseViewHolder) convertView.getTag();
        }

        holder.setLabel(data.get(position).label);
        // Only the first row hides its top separator; item rows ignore the flag.
        holder.enableSeparator(position != 0);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes all rows non-clickable and non-selectable.
        return false;
    }

    private abstract class BaseViewHolder {
        public abstract void setLabel(String label);
        public abstract void enableSeparator(boolean enabled);
    }

    private class GroupViewHolder extends BaseViewHolder {

        TextView label;
        View topSeparator;

        public GroupViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.label);
            topSeparator = view.findViewById(R.id.topSeparator);
        }

        public void setLabel(String labelText) {
            label.setText(labelText);
        }

        @Override
        public void enableSeparator(boolean enabled) {
            int visibility = enabled ? View.VISIBLE : View.GONE;
            topSeparator.setVisibility(visibility);
        }
    }

    private class ItemViewHolder extends BaseViewHolder {

        TextView label;

        public ItemViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.label);
        }

        public void setLabel(String labelText) {
            label.setText(labelText);
        }

        @Override
        public void enableSeparator(boolean enabled) {}

    }

    private class DisplayModel {

        public int viewType;
        public String label;

        public DisplayModel(int viewType, String label) {
            this.viewType = viewType;
            this.label = label;
        }
    }
}
