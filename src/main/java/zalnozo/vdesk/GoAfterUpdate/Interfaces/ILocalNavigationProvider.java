package zalnozo.vdesk.GoAfterUpdate.Interfaces;

import android.support.annotation.Nullable;

import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

/**
 * Navigation targets a GAU action can open locally, one method per destination screen.
 */
public interface ILocalNavigationProvider {
    void navigateToCalendarActivity(String CalendarUrl);

    /**
     * deskParams may be null when the desk needs no extra parameters.
     */
    void navigateToDeskActivity(String deskId, @Nullable ParamsModel deskParams);

    /**
     * searchQuery may be null; isAddToBackStack controls whether back returns to the current
     * screen.
     */
    void navigateToDocumentActivity(String ifToken, boolean isAddToBackStack, String title, @Nullable String searchQuery);

    void navigateToDynamicContainerActivity(ParcelablePageRequestModel parcelablePageRequest, String title);

    void navigateToTaskActivity(String itfToken, boolean isAddToBackStack, String title, @Nullable String searchQuery);

    /**
     * Overload without a search query.
     */
    void navigateToTaskActivity(String ifToken, boolean isAddToBackStack, String title);

    void navigateToToolActivity(ToolResponseModel toolResponse);
}
