/*
 * Feeds the grid actions into a ListView, one row per action with an icon and a label. Each time a
 * row is bound, it asks GridActionProvider to attach an executor to the action. Rows that have one
 * are drawn black and run it on tap. Rows without one are drawn gray and, on tap, animate an
 * explanatory message into the text view passed in from the dialog.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels.ActionIconModel;
import zalnozo.vdesk.R;

public class GridActionsListAdapter extends BaseAdapter {
    private final Context context;
    private List<IGridAction> data;
    private GridActionProvider actionProvider;
    /**
     * Message view shared by every row; it belongs to the dialog's layout.
     */
    private TextView unsupportedTextView;
    private int colorGray;
    private int colorBlack;

    public GridActionsListAdapter(Context context, List<IGridAction> actionsList, IGridActionExecutorAgent executorAgent, TextView unsupported) {
        this.context = context;
        this.data = actionsList;
        this.unsupportedTextView = unsupported;
        this.actionProvider = new GridActionProvider(executorAgent);
        colorGray = Color.GRAY;
        colorBlack = Color.BLACK;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Rows are recycled: a new row is inflated and its child views are cached in a ViewHolder
        // tag, while a reused row takes them from its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.grid_action_list_element, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.labelTextView = (TextView) convertView.findViewById(R.id.label);
            mViewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            mViewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final IGridAction action = data.get(position);
        ActionIconModel iconModel = action.getIconModel();
        mViewHolder.labelTextView.setText(iconModel.iconLabel);

        IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(context, new FontIcon(IconsMap.getFontIconModel(iconModel.iconName)));
        // Runs on every bind, so the executor check below sees whatever the provider has set for
        // this action.
        actionProvider.generateGridActionExecutor(action);
        final IGridActionExecutor executor = action.getExecutor();
        if (executor != null) {
            // Listeners and colors are set in both branches because a recycled row may still carry
            // the listener and colors of another action.
            mViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    executor.execute();
                }
            });

            iconicFontDrawable.setIconColor(colorBlack);
            mViewHolder.labelTextView.setTextColor(colorBlack);
            mViewHolder.iconImageView.setImageDrawable(iconicFontDrawable);
        }
        else {
            /* If executor is not defined then non of action types matched, check if is it html */
            final String finalMessage;
            // Html actions get a fixed "not active" text; other types get the unsupported text
            // filled in with their display type name.
            if (action.getType().equals("html"))
                finalMessage = context.getResources().getString(R.string.grid_action_not_active);
            else
                finalMessage = context.getResources().getString(R.string.grid_action_mobile_unsupported, action.getDisplayTypeString());
            mViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new animator is made for each tap; the animators coordinate through a
                    // shared counter, so only the latest tap's message is hidden on schedule.
                    new UnsupportedTextViewAnimator(unsupportedTextView, finalMessage).animate();
                }
            });
            iconicFontDrawable.setIconColor(colorGray);
            mViewHolder.labelTextView.setTextColor(colorGray);
            mViewHolder.iconImageView.setImageDrawable(iconicFontDrawable);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding the row skips findViewById.
     */
    private class ViewHolder {
        public TextView labelTextView;
        public ImageView iconImageView;
        public LinearLayout container;
    }
}
