/*
 * Declares the lookup that turns a menu item model into an action that can be run.
 */
package zalnozo.vdesk.Modules.NavigationDrawer.Interfaces;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuItemModel;

public interface IMenuGauActionProvider {
    IGauAction getGauAction(MenuItemModel menuItemModel);
}
