/*
 * Handles null models. It inflates an empty layout and binds only the click and long-click
 * listeners. The popup provider receives the null model.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.R;

public class NullDataViewTypeManager extends BaseViewTypeManager {

    public NullDataViewTypeManager(IGridCellClicksAgent agent) {
        super(agent);
    }

    @Override
    public View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions) {
        setOnClickListener(holder, model, agent);
        setOnlongClickListener(holder.itemView, actions, agent);
        return holder.itemView;
    }

    @Override
    public GridCellViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.empty_view, parent, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public GridCellViewHolder createViewHolderWithNoSizeRestricions(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public boolean isModelValidToType(Object model) {
        // Matches only null. Every other manager shown either checks instanceof or catches casts,
        // and none of those accept null.
        return null == model;
    }

    /**
     * Holds no child views. It only reports that nothing is trimmed.
     */
    public class EmptyViewHolder extends GridCellViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        public boolean isViewTrimmed() {
            return false;
        }
    }
}
