/*
 * Fills a dialog list with one row per ToolModel, showing the tool's text and icon and attaching
 * the tool's own click listener to the whole row. Rows are recycled through a holder kept in the
 * view tag. Each bind paints the row black first and then greys it when the tool is not clickable.
 */
package zalnozo.vdesk.Modules.Desk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.R;

public class DeskDialogListAdapter extends ArrayAdapter<ToolModel> {
    private List<ToolModel> objects;
    private int layoutId;
    private Context context;

    public DeskDialogListAdapter(Context context, int layoutId, List<ToolModel> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        this.context = context;
        // getView reads rows straight from this list by position rather than through getItem.
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DialogListHolder holder;

        // A null convertView means there is no row to recycle. The layout is inflated without
        // attaching it to the parent, which the list does itself, and the two child views are
        // looked up once and stashed in the tag.
        if (convertView == null) {
            //create a new row view
            holder = new DialogListHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

            holder.actionName = ((TextView) convertView.findViewById(R.id.textAction));
            holder.actionIcon = ((ImageView) convertView.findViewById(R.id.iconAction));

            convertView.setTag(holder);
        } else {
            holder = (DialogListHolder) convertView.getTag();
        }

        ToolModel toolModel = objects.get(position);
        // Text and icon are reset to black on every bind so a recycled row that last showed a
        // disabled tool does not stay grey. checkToolAvailability then overrides to light grey, so
        // these calls must stay in this order.
        holder.actionName.setText(toolModel.text);
        holder.actionName.setTextColor(Color.BLACK);
        holder.actionIcon.setImageDrawable(toolModel.iconProvider.getDrawableIcon(context, Color.BLACK));

        checkToolAvailability(holder.actionIcon, holder.actionName, toolModel);
        setupClickAction(convertView, toolModel);
        return convertView;
    }

    private void setupClickAction(View clickable, ToolModel item) {
        // Every row gets the tool's listener, disabled tools included; only the colours differ.
        clickable.setOnClickListener(item.listener);
    }

    private void checkToolAvailability(ImageView icon, TextView text, ToolModel toolModel) {
        // Only the non-clickable case needs handling, because getView already set the clickable
        // colours.
        if (!toolModel.clickable) {
            icon.setImageDrawable(toolModel.iconProvider.getDrawableIcon(context, Color.LTGRAY));
            text.setTextColor(Color.LTGRAY);
        }
    }
}
