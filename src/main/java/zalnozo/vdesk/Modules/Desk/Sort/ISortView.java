/*
 * View contract for the sort screen: progress bar, error message, the field list, and a deferred
 * result carrying the column name, filtering column, sort type and the clicked checkbox.
 */
package zalnozo.vdesk.Modules.Desk.Sort;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

public interface ISortView {
    void hideProgressBar();

    void showUnexpectedErrorMessage(String message);

    void addNewItems(List<WorkitemColumnModel.WorkitemField> items);

    void showProgressBar();

    void sendDelayedResult(String columnName, String filteringColumn, String sortType, View checkBox);
}
