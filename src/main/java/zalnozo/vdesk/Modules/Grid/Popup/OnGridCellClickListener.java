/*
 * Click handler that opens the cell popup only when the cell's holder reports its content as
 * trimmed; clicks on cells shown in full do nothing.
 */
package zalnozo.vdesk.Modules.Grid.Popup;

import android.view.View;

import zalnozo.vdesk.Modules.Grid.ViewTypeFactory.GridCellViewHolder;

public class OnGridCellClickListener implements View.OnClickListener {
    private BaseGridPopupProvider gridPopupProvider;
    private GridCellViewHolder gridCellViewHolder;

    public OnGridCellClickListener(BaseGridPopupProvider gridPopupProvider, GridCellViewHolder gridCellViewHolder) {
        this.gridPopupProvider = gridPopupProvider;
        this.gridCellViewHolder = gridCellViewHolder;
    }

    @Override
    public void onClick(View view) {
        // Checked at click time, so the result follows the holder's latest binding.
        if (gridCellViewHolder.isViewTrimmed()) {
            gridPopupProvider.showPopup(view);
        }
    }
}
