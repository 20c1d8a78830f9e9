package zalnozo.vdesk.Modules.Desk;

import java.util.List;

import zalnozo.vdesk.Common.IProgress;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;

/**
 * Desk screen operations the presenter calls; GAU actions navigate through ILocalNavigationProvider.
 */
public interface IDeskView extends ILocalNavigationProvider, IProgress {
    void addNewItems(WrappedDeskItemsModel response);

    void addNewItemsToTop(WrappedDeskItemsModel response);

    void removeItems();

    void showItems();

    void hideItems();

    void hideNoItemsMessage();

    void showListProgressBar();

    void hideListProgressBar();

    void showHeaderProgressBar();

    void hideHeaderProgressBar();

    void loadMore();

    void loadOnFailure();

    void loadTopMore();

    void loadTopOnFailure();

    void setMaximumPages(int totalPages);

    void forceTopDownload(int page);

    void refreshTopPage(int page);

    void setPosition(int index);

    void resetScroll();

    void resetAnimation();

    void enableRefreshOnSwipe();

    void disableRefreshOnSwipe();

    void endRefresh();

    void changeFabVisibility();

    void navigateToLoginScreen();

    void showUnexpectedErrorMessage(String message);

    void showUnexpectedToolError(String message);

    void showToolFailure(String message);

    void showNotifySnackbar();

    void showNotResponsbileNotifySnackBar(String message);

    void setNeedToRefresh(boolean needToRefresh);

    void onUnsupportedGau(String page);

    void showProgressDialog(String message);

    void hideProgressDialog();

    void closeToolsDialog();

    void showUnsupportedToolMessage(String toolName);

    void populateFilterRecycler(List<FilteringParamsModel> filters, boolean visible);
}
