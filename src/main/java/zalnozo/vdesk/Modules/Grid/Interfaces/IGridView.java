/*
 * What the presenter calls to drive the grid screen. It shows and hides three progress indicators:
 * a dialog, a grid bar and a toolbar bar. It also shows errors and the empty state, and opens
 * another grid, a browser or an email composer. Loaded data arrives as a SpecifiedGridContainer in
 * one of several forms: a full refresh, a reset for a new section, pages added below or above, or
 * a first or restored delivery that also carries column sums. Each load-more direction has its own
 * failure callback. The screen also reports which tools it can run.
 */
package zalnozo.vdesk.Modules.Grid.Interfaces;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.Grid.Utils.SpecifiedGridContainer;

/**
 * The grid screen as the presenter sees it; most results carry the page they belong to or the
 * total page count.
 */
public interface IGridView extends ILocalNavigationProvider{
    void onRefreshGrid(SpecifiedGridContainer gridContainer, int totalPages);

    void showProgressDialog();

    void hideProgressDialog();

    void showGridProgressBar();

    void hideGridProgressBar();

    void showToolbarProgressbar();

    void hideToolbarProgressbar();

    void showEmptyGridMessage();

    void showToolFailure(String message);

    void showUpdateToolProgress(String toolName);

    void hideUpdateToolProgress();

    void navigateToGridActivity();

    void startBrowserActivity(String effectiveBrowserUrl);

    void startSendEmailActivity(String recipients, String subject);

    void onNewSectionReset(int page, SpecifiedGridContainer specifiedGridContainer);

    void onLoadMore(int page, SpecifiedGridContainer specifiedGridContainer);

    void onTopLoadMore(int page, SpecifiedGridContainer specifiedGridContainer);

    void showUnexpectedError(String message);

    void showGrid();

    void hideSortDialog();

    List<String> getAvailableToolList();

    void onSummaryFetched(Map<String, String> summary);

    void showPageLoadError(int page, String errorMessage);

    void hideSummaryElement(String column);

    void clearLoadedPages();

    void onLoadMoreFailure();

    void onTopLoadMoreFailure();

    void onUnsupportedGau(String errorMessage);

    void deliverDataSource(SpecifiedGridContainer gridContainer, Map<String, String> sums, int totalPages);

    /**
     * page is the page the server answered with and totalPages the page count.
     */
    void deliverRestoredDataSource(SpecifiedGridContainer gridContainer, Map<String, String> sums, int page, int totalPages);
}
