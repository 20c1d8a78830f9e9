/*
 * Shows plain values as text. It accepts a String, an Integer, a Double, or a Map whose "type" is
 * "text", whose text is then read from the same map's "text" key. parseModel turns the model into
 * the string the holder displays. bindViewHolder returns the text view rather than the cell root.
 * Trimming is reported from the last line's ellipsis.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

public class SimpleDataViewTypeManager extends BaseViewTypeManager {

    /**
     * Used both as the "type" value and as the key that holds the text.
     */
    private static final String textModelTag = "text";

    private static final String typeTag = "type";

    public SimpleDataViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    @Override
    public boolean isModelValidToType(Object model) {
        if (model instanceof String) {
            return true;
        } else if (model instanceof Integer) {
            return true;
        } else if (model instanceof Double) {
            return true;
        } else if (model instanceof Map) {
            Map modelMap = (Map) model;
            if (null != modelMap) {
                // A non-String "type" value throws ClassCastException here, since nothing catches
                // it.
                String typeValue = (String) modelMap.get(typeTag);
                if (null != typeValue && typeValue.equals(textModelTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: Integer 42 gives "42", Double 1.5 gives "1.5", and a Map with type "text" and text
     * "Hi" gives "Hi". Any other type gives "".
     */
    private Object parseModel(Object model) {
        if (model instanceof String) {
            return model;
        } else if (model instanceof Integer) {
            return String.valueOf(model);
        } else if (model instanceof Double) {
            return String.valueOf(model);
        } else if (model instanceof Boolean) {
            return String.valueOf(model);
        } else if (model instanceof Map) {
            return parseMap((Map) model);
        } else {
            //unsupported data type
            return "";
        }
    }

    /**
     * The type check repeats isModelValidToType, so a map that reaches here through bind always
     * takes the first branch.
     */
    private String parseMap(Map<String, Object> modelMap) {
        String typeValue = (String) modelMap.get(typeTag);
        if (null != typeValue && typeValue.equals(textModelTag)) {
            return parseTextModel(modelMap);
        } else {
            //unsupported data type
            return "";
        }
    }

    /**
     * Returns null when the "text" key is missing. A non-String value throws ClassCastException.
     */
    private String parseTextModel(Map<String, Object> textModel) {
        return (String) textModel.get(textModelTag);
    }

    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_item_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Same holder class as the normal variant, inflated from the large text layout.
     */
    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_large_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The cast holds because every branch of parseModel returns a String or null.
        viewHolder.setText((String) parseModel(model));
        setOnClickListener(holder, model, agent);
        setOnlongClickListener(holder.itemView, actions, agent);
        return viewHolder.textView;
    }

    /**
     * Only this manager creates these holders, so the cast in bindViewHolder holds for holders it
     * made.
     */
    private class ViewHolder extends GridCellViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
        }

        public void setText(String text) {
            this.textView.setText(text);
        }

        @Override
        public boolean isViewTrimmed() {

            // getLayout is null before the first layout pass, which makes this report false.
            Layout layout = textView.getLayout();
            if (null != layout) {
                int lineCount = layout.getLineCount();
                if (0 < lineCount) {
                    // Looks only at the last line. Any ellipsized characters there mean the shown
                    // text was cut.
                    int ellipsisCounter = layout.getEllipsisCount(lineCount - 1);
                    if (0 < ellipsisCounter) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
