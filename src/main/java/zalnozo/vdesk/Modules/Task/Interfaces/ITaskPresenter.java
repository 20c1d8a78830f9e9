/*
 * Presenter contract for the task screen, extending IGauSimpleProvider. It exposes the document id
 * and starts work with a SpiceManager. It reports whether the first fetch has happened and keeps a
 * local list of ExecutedToolModel results. It also converts response tool models into ToolModel
 * entries and supplies an IGauAction for the cancel-trans case.
 */
package zalnozo.vdesk.Modules.Task.Interfaces;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauSimpleProvider;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public interface ITaskPresenter extends IGauSimpleProvider {
    int getDocumentId();

    void onStarted(SpiceManager manager);

    boolean firstFetched();

    List<ExecutedToolModel> getLocalExecutedToolsList();

    List<ToolModel> getGeneratedModelFromProvider(final List<SubWorkItemToolModel> model);

    void resetAction();

    IGauAction getCancelTransAction();
}
