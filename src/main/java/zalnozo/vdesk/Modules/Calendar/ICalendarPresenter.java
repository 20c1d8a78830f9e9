/*
 * Operations the calendar screen calls on its presenter: paging and refreshing the day's work
 * items, marking an item as read, loading a month's marked days, setting the day filter and
 * building tool entries.
 */
package zalnozo.vdesk.Modules.Calendar;

import com.octo.android.robospice.SpiceManager;

import java.util.Calendar;
import java.util.List;

import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.ToolModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.DeskItemModel.DeskItemModel;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public interface ICalendarPresenter
{
    void getNewTasks();
    void refreshTasks();
    /**
     * In CalendarPresenter this must come before the request methods, since it supplies the
     * SpiceManager they use.
     */
    void onStarted(SpiceManager spiceManager);
    void markWorkItemAsRead(String workItemId, DeskItemModel model);
    List<ExecutedToolModel> getLocalExecutedToolsList();
    void initializeDefaultGauPage();
    List<ToolModel> generateWorkItemModels(List<SubWorkItemToolModel> models);
    void getMonthInformations(DaysConnector connector);
    void setDateFilter(Calendar selectedCalendar);
}
