/*
 * Callbacks the presenter drives on the drawer screen: it receives menu groups sorted by position,
 * unsupported pages and errors, and menu and tool progress toggles, plus work item counts and
 * local navigation.
 */
package zalnozo.vdesk.Modules.NavigationDrawer.Interfaces;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.NavigationDrawer.NavigationPresenter;

public interface INavigationView extends ILocalNavigationProvider, IWorkItemCountListener {

    void addItems(List<NavigationPresenter.MenuGroupTuple> modifiedGroups);
    void onUnsupportedGau(String page);
    void showError(String message);
    void hideProgressIndicator();
    void showMenuFailure();
    void showUpdateToolProgress(String message);
    void hideUpdateToolProgress();
}
