/*
 * Feeds ToolModel rows to an AbsListView from an in-memory list that grows only through addTool
 * and addToolCollection. getView inflates tool_layout when the list offers no recycled row and
 * caches its views in a ToolViewHolder stored as the row tag. setupRow then rebinds listener,
 * label, icon and text color from the model at that position.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.R;

class ToolsAdapter extends BaseAdapter
{
    private List<ToolModel> models = new ArrayList<>();
    private Context context;

    public ToolsAdapter(Context context)
    {
        this.context = context;
    }

    public void addTool(ToolModel toolModel)
    {
        models.add(toolModel);
    }

    public void addToolCollection(List<ToolModel> toolModels)
    {
        models.addAll(toolModels);
    }

    @Override
    public int getCount()
    {
        return models.size();
    }

    @Override
    public Object getItem(int i)
    {
        return models.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Position doubles as the id. Rows are only appended, so an item keeps its id until the
        // whole adapter is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        View row = convertView;
        ToolViewHolder holder;

        // convertView is null when the list has no recycled row to reuse, and only then is the
        // layout inflated. attachToRoot is false because the AbsListView adds the row itself.
        if (row == null)
        {
            row = LayoutInflater.from(context).
                    inflate(R.layout.tool_layout, viewGroup, false);

            holder = new ToolViewHolder();
            holder.layout = row;
            holder.icon = (ImageView) row.findViewById(R.id.icon);
            holder.text = (TextView) row.findViewById(R.id.text);

            // A recycled row comes back with this tag, which is why the else branch can cast
            // getTag() to ToolViewHolder.
            row.setTag(holder);
        } else
        {
            holder = (ToolViewHolder) row.getTag();
        }

        ToolModel model = models.get(i);
        setupRow(holder, model);

        return row;
    }

    private void setupRow(ToolViewHolder holder, ToolModel model)
    {
        // Every field is set on each bind, because a recycled row still carries the previous
        // model's listener, text and color.
        holder.layout.setOnClickListener(model.listener);
        holder.text.setText(model.text);
        // A new Drawable is built on each bind through the model's provider, using whatever color
        // that provider currently holds.
        holder.icon.setImageDrawable(model.iconProvider.getDrawableIcon(context));
        if (model.clickable)
            holder.text.setTextColor(Color.BLACK);
        else
            holder.text.setTextColor(Color.GRAY);
    }
}
