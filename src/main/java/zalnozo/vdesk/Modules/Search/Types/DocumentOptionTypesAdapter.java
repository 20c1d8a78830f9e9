/*
 * Shows document options as list rows, each with a font icon and a name, and reports a tapped
 * option to the host activity. Rows are recycled through a ViewHolder kept in the view tag. Items
 * are only appended through addItems, and the presenter then calls notifyDataSetChanged. A tap on
 * a row's inner wrapper passes that option's name and row key to the activity, which must
 * implement IDocumentTypesFragmentListener.
 */
package zalnozo.vdesk.Modules.Search.Types;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.R;

public class DocumentOptionTypesAdapter extends DocumentAdapter {
    private Activity activity;
    private int viewResourceId;
    private ArrayList<DocumentOptionObj> objects;
    private IDocumentTypesFragmentListener listener;

    class ViewHolder {
        public ImageView icon;
        public TextView label;
        public View dataWrapper;
    }

    public DocumentOptionTypesAdapter(Activity activity, int resource) {
        this.viewResourceId = resource;
        this.objects = new ArrayList<>();
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // IDocumentTypesFragmentListener, so the click callback is never null later.
        listener = (IDocumentTypesFragmentListener) activity;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return objects.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root parameters are not applied from the
            // list at this point.
            convertView = inflater.inflate(viewResourceId, null, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.optionLabel);
            holder.icon = (ImageView) convertView.findViewById(R.id.optionIcon);
            holder.dataWrapper = convertView.findViewById(R.id.optionWrapper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon key is resolved through IconsMap and a new drawable is built on every bind, so
        // a recycled row never keeps the previous option's icon.
        FontIcon fontIcon = new FontIcon(IconsMap.getFontIconModel(objects.get(position).getIcon()));
        IconicFontDrawable drawable = new IconicFontDrawable(activity, fontIcon);
        holder.label.setText(objects.get(position).getName());
        holder.icon.setImageDrawable(drawable);
        // Listeners are set again on every bind because a recycled row would otherwise report the
        // position it was first bound to.
        setupOnClick(convertView, holder.dataWrapper, position);
        return convertView;
    }

    @Override
    public void addItems(Collection modelCollection) {
        // Appends to the current items rather than replacing them; any collection that is not an
        // ArrayList makes this cast throw ClassCastException.
        objects.addAll((ArrayList<DocumentOptionObj>) modelCollection);
    }

    public void setupOnClick(View clickOn, View highlightOn, final int position) {
        // Touches delivered to the row root are consumed by returning true, so only the wrapper's
        // click listener reports a selection.
        clickOn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        highlightOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the String row-key overload of the callback; the option's numeric id is not
                // sent.
                listener.onDocumentTypeClick(objects.get(position).getName(), objects.get(position).getRowKey());
            }
        });

    }
}
