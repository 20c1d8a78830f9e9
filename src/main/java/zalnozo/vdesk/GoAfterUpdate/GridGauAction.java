/*
 * Local gau action for any page flagged as a grid: the constructor wraps the gau name and
 * parameters in a parcelable page request, and go records the page under that request's name and
 * opens the dynamic container screen with the request and the message text.
 */
package zalnozo.vdesk.GoAfterUpdate;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Grid.ParcelablePageRequestModel;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class GridGauAction  extends LocalAbstractGauAction{
    private ParcelablePageRequestModel pageRequestModel;
    private final String pageMessageText;

    public GridGauAction(ILocalNavigationProvider provider, String gau, Map params, List<ExecutedToolModel> localExecutedToolsList, PageMessageResponse pageMessage)
    {
        super(provider);
        // Text is captured once here; a missing message becomes an empty string.
        pageMessageText = (pageMessage == null) ? "" : pageMessage.text;
        this.localExecutedToolsList = localExecutedToolsList;

        pageRequestModel = new ParcelablePageRequestModel(gau,params);
    }
    @Override
    public void go(IToolExecutor executor) {
        if(executor.isToolExecutingInitiator() && localExecutedToolsList != null) localExecutedToolsList.clear();
        if(localExecutedToolsList!=null)localExecutedToolsList.add(new ExecutedToolModel(true,pageRequestModel.getPageName()));
        getProvider().navigateToDynamicContainerActivity(pageRequestModel,pageMessageText);
    }
}
