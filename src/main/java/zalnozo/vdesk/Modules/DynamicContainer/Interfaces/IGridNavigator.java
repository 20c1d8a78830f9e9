/*
 * Single callback that opens a grid screen for a GridSubModel.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Interfaces;

import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;

public interface IGridNavigator
{
    void navigateToGridActivity(GridSubModel model);
}
