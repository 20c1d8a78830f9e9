/*
 * Base RecyclerView holder for grid cells. Each subclass must report whether its shown content was
 * trimmed.
 */
package zalnozo.vdesk.Modules.Grid.ViewTypeFactory;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GridCellViewHolder extends RecyclerView.ViewHolder {
    public GridCellViewHolder(View itemView) {
        super(itemView);
    }

    abstract public boolean isViewTrimmed();
}
