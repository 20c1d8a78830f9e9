/*
 * Feeds a list view with executed-tool entries in reverse order, so that position i shows the
 * element at index size-1-i. getView inflates a row only when no recycled view is given and keeps
 * its views in a ViewHolder stored as the view's tag. On every call it sets the text, icon,
 * underline and color again from the entry's boolean flag. The row's original text color is saved
 * when a row is first inflated, so reused rows can get it back.
 */
package zalnozo.vdesk.Modules.Task;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.R;

public class ExecutedToolsListAdapter extends BaseAdapter {
    private Context context;
    private List<ExecutedToolModel> data;
    /**
     * Text color of a newly inflated row before any change is made. It is used to undo the accent
     * color when a reused row shows an entry whose flag is true.
     */
    private int defaultColor;

    public ExecutedToolsListAdapter(Context context, List<ExecutedToolModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Reverses the order: with 3 entries, position 0 returns index 2 and position 2 returns
        // index 0.
        int reverseI = data.size() - 1 - i;
        return data.get(reverseI);
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself, not the reversed index that getItem and getView use.
        return i;
    }

    private class ViewHolder {
        public TextView keyTextView;
        public ImageView imageView;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        int reverseI = data.size() - 1 - i;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.activity_task_executed_tool_element, null);


            holder = new ViewHolder();
            holder.keyTextView = (TextView) view.findViewById(R.id.key);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);

            // Read before any coloring is applied, so it holds the layout's own text color.
            defaultColor = holder.keyTextView.getCurrentTextColor();


            // The tag lets later calls with a recycled view skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ExecutedToolModel item = data.get(reverseI);
        holder.keyTextView.setText(item.second);


        // Both branches set the icon, the underline flag and the color, because a recycled row
        // still has whatever the previous entry set.
        if (item.first) {
            holder.imageView.setBackground(context.getDrawable(R.drawable.check_grey));
            // Clearing the bit with AND NOT leaves the other paint flags as they were.
            holder.keyTextView.setPaintFlags(holder.keyTextView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            holder.keyTextView.setTextColor(defaultColor);
        } else {
            holder.imageView.setBackground(context.getDrawable(R.drawable.close_orange));
            holder.keyTextView.setPaintFlags(holder.keyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.keyTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }


        return view;
    }
}
