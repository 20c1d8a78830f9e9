/*
 * Local gau action that records the page as executed and opens the calendar screen, passing along
 * the page message text.
 */
package zalnozo.vdesk.GoAfterUpdate;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class CalendarGauAction extends LocalAbstractGauAction{
    PageMessageResponse pageMessage;
    private final String gauPage;

    public CalendarGauAction (ILocalNavigationProvider provider, String gauPage, List<ExecutedToolModel> localExecutedToolsList, PageMessageResponse pageMessage
    ) {
        super(provider);
        this.pageMessage = pageMessage;
        this.gauPage = gauPage;
        this.localExecutedToolsList = localExecutedToolsList;
    }

    @Override
    public void go(IToolExecutor executor) {
        // Only the initiating executor wipes earlier entries; other executors append, so a chain
        // of gau steps builds one shared history.
        if(executor.isToolExecutingInitiator() && localExecutedToolsList != null) localExecutedToolsList.clear();
        if(localExecutedToolsList != null) localExecutedToolsList.add(new ExecutedToolModel(true,gauPage));
        // Unlike the other local actions, a missing message yields null here rather than an empty
        // string.
        String pageText = (pageMessage == null || pageMessage.text == null) ? null: pageMessage.text;
        getProvider().navigateToCalendarActivity(pageText);
    }
}
