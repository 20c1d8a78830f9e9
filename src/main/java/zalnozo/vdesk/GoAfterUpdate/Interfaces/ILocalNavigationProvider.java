/*
 * Declares navigation calls that open the calendar, desk, document, dynamic container, task and
 * tool screens. Each call takes the ids, title, parameters or response that the screen needs.
 */
package zalnozo.vdesk.GoAfterUpdate.Interfaces;

import android.support.annotation.Nullable;

import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

public interface ILocalNavigationProvider {
    void navigateToCalendarActivity(String pageMessage);

    /**
     * deskParams may be null.
     */
    void navigateToDeskActivity(String pageMessage, @Nullable ParamsModel deskParams);

    /**
     * workItemId may be null; refreshNeeded tells whether a forced refresh is needed.
     */
    void navigateToDocumentActivity(String documentId, boolean refreshNeeded, String title, @Nullable String workItemId);

    void navigateToDynamicContainerActivity(ParcelablePageRequestModel parcelablePageRequest, String title);

    /**
     * Takes a nullable documentId along with the work item. The three-argument overload leaves it
     * out.
     */
    void navigateToTaskActivity(String workItemId, boolean refreshNeeded, String title, @Nullable String documentId);

    /**
     * Overload without a document id.
     */
    void navigateToTaskActivity(String workItemId, boolean refreshNeeded, String title);

    void navigateToToolActivity(ToolResponseModel toolResponse);
}
