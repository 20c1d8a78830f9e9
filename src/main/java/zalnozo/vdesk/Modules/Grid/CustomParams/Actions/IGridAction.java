/*
 * Contract for a grid action model: its type, display name and icon, plus an executor that can be
 * attached.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels.ActionIconModel;

public interface IGridAction {
    void setExecutor(IGridActionExecutor executor);
    IGridActionExecutor getExecutor();
    String getType();
    String getDisplayTypeString();
    ActionIconModel getIconModel();
}
