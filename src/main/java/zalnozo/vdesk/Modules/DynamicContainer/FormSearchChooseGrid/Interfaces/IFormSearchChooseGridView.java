/*
 * Callbacks the presenter uses to drive the choose-grid view: progress indicators, first and later
 * page data as flat cell lists, and empty, error and load-failure states.
 */
package zalnozo.vdesk.Modules.DynamicContainer.FormSearchChooseGrid.Interfaces;

import java.util.List;

public interface IFormSearchChooseGridView {

    void showGridProgressBar();

    void hideGridProgressBar();

    void hideToolbarProgressbar();

    void deliverDataSource(List<String> list, int totalPages);

    void showEmptyGridMessage();

    void showUnexpectedError(String message);

    void showPageLoadError(int sectionValue, String message);

    void onLoadMoreFailure();

    void deliverLoadMoreDataSource(List<String> list);
}
