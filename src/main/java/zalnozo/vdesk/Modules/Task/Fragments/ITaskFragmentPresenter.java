/*
 * Contract the task fragment uses to drive its presenter; it adds starting, refreshing and
 * first-fetch state to IGauSimpleProvider.
 */
package zalnozo.vdesk.Modules.Task.Fragments;

import com.octo.android.robospice.SpiceManager;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauSimpleProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public interface ITaskFragmentPresenter extends IGauSimpleProvider {
    void onStarted(SpiceManager spiceManager);

    void refreshData();

    boolean firstFetched();

    void fetchWorkItemData(WorkItemResponseModel workItemResponseModel);
}
