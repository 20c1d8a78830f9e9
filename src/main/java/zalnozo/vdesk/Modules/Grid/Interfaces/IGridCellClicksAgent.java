/*
 * Callbacks a grid cell uses when it is clicked: show a list of grid actions, open a record by its
 * id, and supply the padding for popups.
 */
package zalnozo.vdesk.Modules.Grid.Interfaces;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;

public interface IGridCellClicksAgent {
    void showGridActionsDialog(List<IGridAction> gridActionList);

    void navigateToDocumentActivity(String recordId);

    IPopupPaddingProvider getPopupPaddingProvider();
}
