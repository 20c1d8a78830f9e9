/*
 * Contract for filling an existing grid cell holder from a model and its actions, returning a
 * view.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;

public interface IViewHolderBinder {
    View bindViewHolder(GridCellViewHolder holder, Object model, List<IGridAction> actions);
}
