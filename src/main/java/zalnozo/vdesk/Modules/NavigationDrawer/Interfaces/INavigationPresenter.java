/*
 * Presenter contract for the navigation drawer: the view calls onStart with a SpiceManager before
 * asking for item actions, can request the menu again after a failure, and can read the shared
 * list of executed tools.
 */
package zalnozo.vdesk.Modules.NavigationDrawer.Interfaces;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.MenuModel.SubModels.MenuItemModel;

public interface INavigationPresenter extends IMenuGauActionProvider {
    @Override
    IGauAction getGauAction(MenuItemModel menuItemModel);

    void onStart(SpiceManager spiceManager);

    void retryFetching();

    List<ExecutedToolModel> getLocalExecutedToolsList();
}
