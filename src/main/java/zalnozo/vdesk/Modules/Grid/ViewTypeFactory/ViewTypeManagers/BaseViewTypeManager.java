/*
 * Shared base for the view type managers. It holds the clicks agent and wires a bound cell's click
 * and long-click handling. Subclasses call both listener helpers at the end of bindViewHolder. A
 * subclass may override setOnClickListener to replace the popup behaviour.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory.ViewTypeManagers;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.Interfaces.IGridCellClicksAgent;
import zalnozo.vdesk.Modules.Grid.Popup.GridPopupProvider;
import zalnozo.vdesk.Modules.Grid.Popup.OnGridCellClickListener;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;
import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.IViewTypeManager;

public abstract class BaseViewTypeManager implements IViewTypeManager {

    /**
     * Agent passed in by the factory. Subclasses pass it back into the listener helpers.
     */
    protected IGridCellClicksAgent agent;

    public BaseViewTypeManager(IGridCellClicksAgent agent) {
        this.agent = agent;
    }

    /**
     * Builds a new popup provider on every bind, from the cell view, this manager, the model and
     * the agent's padding provider. It then installs a new click listener that replaces any
     * listener left from an earlier bind of a recycled view.
     */
    protected void setOnClickListener(GridCellViewHolder holder, Object model, IGridCellClicksAgent agent) {
        GridPopupProvider provider = new GridPopupProvider(holder.itemView, this, model, agent.getPopupPaddingProvider());
        OnGridCellClickListener listener = new OnGridCellClickListener(provider, holder);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * Clears the long-click listener when actions is null or empty, so a recycled view does not
     * keep one from an earlier bind.
     */
    protected void setOnlongClickListener(View view, final List<IGridAction> actions, final IGridCellClicksAgent agent) {
        if (actions != null && 0 < actions.size()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View clickedView) {
                    agent.showGridActionsDialog(actions);
                    // Returning true marks the long press as handled, so Android does not also
                    // deliver a normal click for it.
                    return true;
                }
            });
        } else {
            view.setOnLongClickListener(null);
        }
    }
}
