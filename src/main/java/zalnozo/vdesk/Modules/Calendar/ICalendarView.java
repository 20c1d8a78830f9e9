/*
 * Screen operations the calendar presenter drives: toggling progress bars, dialogs, empty messages
 * and the item list, adding results, and showing errors, snackbars and messages about unsupported
 * tools. It also takes on local navigation through ILocalNavigationProvider.
 */
package zalnozo.vdesk.Modules.Calendar;

import java.util.Calendar;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.WrappedDeskItemsModel;

public interface ICalendarView extends ILocalNavigationProvider
{
    void showError(String errorMessage);
    void addNewItems(WrappedDeskItemsModel result);
    void hideProgressBar();
    void showProgressBar();
    void removeItems();
    void showImage();
    void hideImage();
    void showNoItemsMessage();
    void hideNoItemsMessage();
    void hideTaskItems();
    void showTaskItems();
    void showListProgressBar();
    void hideListProgressBar();
    void resetAnimation();
    void showNotifySnackbar();
    /**
     * Set to true after an update tool succeeds, so the view knows its data has changed.
     */
    void setNeedToRefresh(boolean needToRefresh);
    void onUnsupportedGau(String page);
    void hideProgressDialog();
    void showProgressDialog(String message);
    void closeToolsDialog();
    void showUnsupportedToolMessage(String toolName);
    void updateMonthTitle(Calendar calendar);
}
