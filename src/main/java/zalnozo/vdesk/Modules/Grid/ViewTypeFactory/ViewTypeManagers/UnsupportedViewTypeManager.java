package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

/**
 * Fallback for models no other manager accepts: shows a grayed "not supported" text while the
 * cell's actions stay reachable by long click.
 */
public class UnsupportedViewTypeManager extends BaseViewTypeManager {

    public UnsupportedViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    /**
     * Never accepts a model; the factory falls back to this type itself when no manager does.
     */
    @Override
    public boolean isModelValidToType(Object model) {
        return false;
    }

    @Override
    public View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        // No click listener is set, so long click is the only way to reach the cell's actions.
        setOnlongClickListener(holder.itemView, actions, agent);
        // The model is ignored. The text was fixed when the holder was created.
        return ((ViewHolder) holder).textView;
    }

    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_text_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        // Both sizes use the same layout.
        return createViewHolder(parent);
    }

    private class ViewHolder extends GridCellViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text);
            // Text and color are set once here, since every cell of this type shows the same
            // message.
            textView.setText(R.string.grid_cell_unsupported);
            textView.setTextColor(view.getResources().getColor(R.color.materialGray));
        }

        @Override
        public boolean isViewTrimmed() {
            // Never reported as trimmed, so the fixed message is never treated as cut off.
            return false;
        }
    }
}
