package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

/**
 * Accepts a map whose "subModels" list holds both "text" and "icon" entries, and shows the joined
 * texts with the icon from the icon font in front of them.
 */
public class TextWithImageDataViewTypeManager extends BaseViewTypeManager {
    private static String subModelsTag = "subModels";
    private static String typeTag = "type";
    private static String iconModelTag = "icon";
    private static String textModelTag = "text";

    public TextWithImageDataViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    /**
     * Models not shaped as expected throw while being read; these are caught and rejected.
     */
    @Override
    public boolean isModelValidToType(Object model) {
        try {
            // Both entries are required. A model with text entries but no icon entry, or with an
            // icon but no text, is rejected.
            return getIconName(model) != null && getText(model) != null;
        } catch (ClassCastException | NullPointerException e) {
            return false;
        }
    }

    @Override
    public View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        // Expects a model that passed isModelValidToType; a null icon name would throw at the
        // check below.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setText(getText(model));
        String iconName = getIconName(model);
        // The icon name is kept in the tag so an unchanged icon is not rebuilt on rebind.
        if (!iconName.equals(viewHolder.textView.getTag())) {
            // The drawable is rebuilt only when the icon name differs from the one in the tag.
            viewHolder.setIcon(iconName, new IconicFontDrawable(holder.itemView.getContext(),
                    new FontIcon(IconsMap.getFontIconModel(iconName))));
        }
        setOnClickListener(holder, model, agent);
        setOnlongClickListener(holder.itemView, actions, agent);
        return viewHolder.textView;
    }

    /**
     * The last icon entry wins when there are several.
     */
    private String getIconName(Object model) {
        String iconName = null;
        for (Map subModel : getSubModels(model)) {
            if (iconModelTag.equals(subModel.get(typeTag))) {
                // A non-string icon value throws ClassCastException here.
                iconName = (String) subModel.get(iconModelTag);
            }
        }
        return iconName;
    }

    /**
     * Text entries are joined in their order; null when there is none.
     */
    private String getText(Object model) {
        StringBuilder text = null;
        for (Map subModel : getSubModels(model)) {
            if (textModelTag.equals(subModel.get(typeTag))) {
                String value = (String) subModel.get(textModelTag);
                // A text entry with a null value adds nothing but still makes the result non-null.
                // So texts "A", null, "B" give "AB", and a lone null text gives "", which is
                // accepted.
                text = (text == null ? new StringBuilder() : text).append(value == null ? "" : value);
            }
        }
        return text == null ? null : text.toString();
    }

    @SuppressWarnings("unchecked")
    private List<Map> getSubModels(Object model) {
        // The cast is unchecked, so elements that are not maps fail only when the loops read them.
        return (List<Map>) ((Map) model).get(subModelsTag);
    }

    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        // Same holder class as createViewHolder; only the layout differs.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_large_item_view, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends GridCellViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
            // The padding between icon and text is set once per holder, not on every bind.
            textView.setCompoundDrawablePadding(view.getResources().getDimensionPixelSize(R.dimen.smallest_margin));
        }

        public void setText(String text) {
            textView.setText(text);
        }

        /**
         * The icon is sized to the text height.
         */
        public void setIcon(String iconName, Drawable drawable) {
            // getTextSize is in pixels. For example, 14sp text at scale 2 gives a 28 by 28 px
            // icon.
            int size = (int) textView.getTextSize();
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable, null, null, null);
            // bindViewHolder reads this tag to skip rebuilding an unchanged icon.
            textView.setTag(iconName);
        }

        /**
         * Looks only at the last line's ellipsis count, and returns false before layout.
         */
        @Override
        public boolean isViewTrimmed() {
            Layout layout = textView.getLayout();
            if (null != layout) {
                int lineCount = layout.getLineCount();
                if (0 < lineCount) {
                    return 0 < layout.getEllipsisCount(lineCount - 1);
                }
            }
            return false;
        }
    }
}
