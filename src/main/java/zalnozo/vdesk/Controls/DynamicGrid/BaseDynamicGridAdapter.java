/*
 * Keeps the grid's items in a list plus a map from each item to an increasing integer id.
 * reorderItems therefore moves an item without changing its id, and the grid can follow it by id.
 * Items are map keys, so their equals and hashCode decide lookups.
 */
package zalnozo.vdesk.Controls.DynamicGrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter over a reorderable item list; each item keeps a stable id while it is moved.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private Context context;
    private int columnCount;
    private List<Object> items = new ArrayList<>();
    private HashMap<Object, Integer> idMap = new HashMap<>();
    private int nextStableId = 0;

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        for (Object item : items) {
            addStableId(item);
            this.items.add(item);
        }
    }

    private void addStableId(Object item) {
        // Ids keep increasing and are not reused, even after clear. Adding an equal item again
        // overwrites the map entry, so both copies then report the newer id.
        idMap.put(item, nextStableId++);
    }

    public void add(Object item) {
        addStableId(item);
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(List<?> newItems) {
        for (Object item : newItems) {
            addStableId(item);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void remove(Object item) {
        // Only the first equal occurrence leaves the list, and the id stays mapped while an equal
        // copy remains.
        items.remove(item);
        if (!items.contains(item)) {
            idMap.remove(item);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        idMap.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Moves the item at from to the index to; the items between shift by one.
     */
    public void reorderItems(int from, int to) {
        // from and to must be valid indices; indices at or past the end are ignored. Removing then
        // inserting moves the item: [A,B,C,D] with from 0 and to 2 becomes [B,C,A,D].
        if (from < getCount() && to < getCount()) {
            items.add(to, items.remove(from));
            notifyDataSetChanged();
        }
    }

    public List<Object> getItems() {
        return items;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions return the grid's INVALID_ID instead of throwing.
        if (position < 0 || position >= items.size()) {
            return DynamicGridWithHeaderAndFooter.INVALID_ID;
        }
        return idMap.get(items.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
