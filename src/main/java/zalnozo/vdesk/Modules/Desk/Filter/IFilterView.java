/*
 * View contract the filter presenter reports to: the field list or an error message, progress bar
 * visibility, and opening the column screen for one column description.
 */
package zalnozo.vdesk.Modules.Desk.Filter;

import java.util.List;

import zalnozo.vdesk.Modules.Grid.Requests.Models.ColumnDescriptionModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkitemColumnModel;

public interface IFilterView {
    void showLoadListError(String errorMessage);

    void deliverResult(List<WorkitemColumnModel.WorkitemField> fields);

    void navigateToFilterColumnActivity(ColumnDescriptionModel columnDescription);

    void hideProgressBar();

    void showProgressBar();
}
