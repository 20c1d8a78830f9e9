/*
 * ToolActivity hands the presenter a SpiceManager on each start, invokes call from its call
 * button, and stores and reads back the executed-tools list here.
 */
package zalnozo.vdesk.Modules.Tools.ToolScene;

import com.octo.android.robospice.SpiceManager;

import java.util.List;

import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;

public interface IToolPresenter {
    void onStarted(SpiceManager spiceManager);

    void call();

    List<ExecutedToolModel> getLocalExecutedToolsList();

    void setLocalExecutedToolsList(List<ExecutedToolModel> localExecutedToolsList);
}
