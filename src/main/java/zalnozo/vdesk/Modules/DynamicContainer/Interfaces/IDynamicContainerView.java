/*
 * Declares the callbacks a dynamic container view supplies: receiving the control managers to
 * show, center, tool, dialog and attachment progress, errors, titles, and navigation to search
 * results or grids. It also extends ILocalNavigationProvider and IGridNavigator, so one view
 * object serves all of these.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Interfaces;

import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.DynamicContainer.Controls.IControlManager;
import zalnozo.vdesk.Modules.DynamicContainer.Utils.DynamicControlErrorsReport;
import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;

/**
 * View interface of the dynamic container.
 */
public interface IDynamicContainerView  extends ILocalNavigationProvider, IGridNavigator
{

    void deliverDataSource(Collection<IControlManager> data);

    void showCenterProgressBar();

    void hideCenterProgressBar();

    void showError(int messageResId);

    void showError(String message);

    void showUpdateToolProgress(String toolName);

    void hideToolProgress();

    void showProgressDialog();

    void hideProgressDialog();

    void showProgressProcessing();

    void showProgressAttachmentsContent(int current, int total, String label);

    void navigateToSearchResultsScene(List<IControlManager.ValueModel> result);

    void setTitle(String title);


    void navigateToGridNoHistory(GridSubModel model);


    /**
     * The report's getReport() joins the collected errors, each followed by a newline.
     */
    void showDialogSmartDebug(DynamicControlErrorsReport error);

    void showRequiredNotSettedDialog(List<String> labels);

    void showFormTypeError();

    void onUnsupportedGau(String gauID,
                          @Nullable String gauTip);

}
