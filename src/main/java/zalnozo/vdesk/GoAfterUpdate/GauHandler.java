/*
 * Turns a gau name into the action that will carry it out. Known local names map to screen
 * navigation actions; otherwise the caller's flags and the configured network list decide between
 * an update request, a work item request and a grid screen. The handler also serves as the refresh
 * provider for the local actions, reporting whether an update request succeeded, and resetAction
 * clears that flag so later navigation is not forced to refresh.
 */
package zalnozo.vdesk.GoAfterUpdate;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IForceRefreshInformationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauActionProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class GauHandler implements IForceRefreshInformationProvider {
    private ILocalNavigationProvider localNavigationProvider;
    private List<String> networkGauList;
    private IGauActionProvider workItemNetworkGauActionProvider;
    private UpdateGauActionProvider updateGauActionProvider;

    //List of implemented gau actions.
    private final static String workItemMainGau = "workitem.main";
    private final static String calendarGau = "workitem.calendar";
    private static final String documentGau = "phone.document.indexes";

    public GauHandler(ILocalNavigationProvider navigationProvider, List<String> networkGauList, IGauActionProvider workItemNetworkGauActionProvider, UpdateGauActionProvider updateGauActionProvider)
    {
        this.localNavigationProvider = navigationProvider;
        this.networkGauList = networkGauList;
        this.workItemNetworkGauActionProvider = workItemNetworkGauActionProvider;
        this.updateGauActionProvider = updateGauActionProvider;
    }


    /**
     * Checks run in a fixed order: the four local names win even when isUpdateGau is true, the
     * update flag beats network list membership, and isGridGau is consulted last. gau must be
     * non-null since equals is called on it. When nothing matches, a failed entry (false, gau) is
     * appended and null is returned, so callers must handle a missing action.
     */
    public IGauAction generateGauAction(String gau,String deafultGau,Map params, boolean isUpdateGau, boolean isGridGau, List<ExecutedToolModel> executedToolsList, @Nullable PageMessageResponse pageMessage){
        // generate with local action
         if(gau.equals(workItemMainGau) || gau.equals("phone.workitem.main"))
            return (new WorkItemMainGauAction(gau,localNavigationProvider,params,this,executedToolsList,pageMessage));
        else if(gau.equals("workitem.list"))
            return new DeskMainGauAction(localNavigationProvider,this,pageMessage,gau,executedToolsList,params);
        else if(gau.equals(calendarGau))
            return new CalendarGauAction(localNavigationProvider, gau, executedToolsList, pageMessage);
        else if (gau.equals(documentGau)) {
             return new DocumentGauAction(gau, localNavigationProvider, params, this, executedToolsList, pageMessage);
         }
            // generate with network action
            // but only if needed
         if(isUpdateGau)
         {
             return updateGauActionProvider.generateGauAction(gau,deafultGau,params,isUpdateGau,executedToolsList);
         }
        if(isNetworkGau(gau))
        {
            return workItemNetworkGauActionProvider.generateGauAction(gau,deafultGau,params,isUpdateGau,executedToolsList);
        }

        if(isGridGau)
        {
          return  new GridGauAction(localNavigationProvider,gau,params,executedToolsList,pageMessage);
        }
        executedToolsList.add(new ExecutedToolModel(false,gau));

        return null;
    }

    /**
     * Variant without a page message; the local actions created then fall back to an empty or null
     * message text.
     */
    public IGauAction generateGauAction(String gau,String deafultGau,Map params, boolean isUpdateGau, boolean isGridGau, List<ExecutedToolModel> executedToolsList) {
       return  generateGauAction(gau, deafultGau,  params,  isUpdateGau,  isGridGau, executedToolsList, null);
    }

    /**
     * Exact, case-sensitive match against the configured list.
     */
    private boolean isNetworkGau(String gau) {
        for(String nGau : networkGauList)
        {
            if(nGau.equals(gau))
                return true;
        }
        return false;
    }

    @Override
    public boolean needToRefresh() {
        return updateGauActionProvider.wasUpdateCalled();
    }
    public void resetAction(){
        updateGauActionProvider.setUpdateWasCalled(false);
    }
}
