/*
 * Turns a work item response into the task screen's section views and adds them to the view.
 */
package zalnozo.vdesk.Modules.Task.Fragments;

import android.view.View;

import java.util.List;

import zalnozo.vdesk.Modules.Task.Interfaces.IFetchWorkItemDataProvider;
import zalnozo.vdesk.Modules.Task.SectionsView.ViewSectionListGenerator;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.WorkItemResponseModel;

public class TaskViewGenerator {
    private ITaskFragmentView taskView;
    private IFetchWorkItemDataProvider provider;


    public TaskViewGenerator(ITaskFragmentView taskView, IFetchWorkItemDataProvider provider) {
        this.taskView = taskView;
        this.provider = provider;
    }

    /**
     * ViewSectionListGenerator builds the section list from the response using the task view, and
     * the whole list goes to addViewSections in one call; each call creates a new generator.
     */
    public void turnOnGenerator(WorkItemResponseModel workItemResponseModel) {
        List<View> views = new ViewSectionListGenerator(this.taskView)
                .generate(workItemResponseModel);

        taskView.addViewSections(views);


    }
}
