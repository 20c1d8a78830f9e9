/*
 * Local gau action for the desk list: it records the page, then opens the desk screen with the
 * message text and an optional filter model built from the gau parameters. checkForParams turns
 * each map entry into one or more filters through tryToAddFilter and adds the default desk
 * sorting; with no parameters no model is passed.
 */
package zalnozo.vdesk.GoAfterUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IForceRefreshInformationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.FilteringParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.ParamsModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Models.SortingParamsModel;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class DeskMainGauAction extends LocalAbstractGauAction {
    private IForceRefreshInformationProvider forceRefreshInformationProvider;
    private PageMessageResponse pageMessage;
    private String gauPage;
    private Map params;

    public DeskMainGauAction (ILocalNavigationProvider provider,IForceRefreshInformationProvider forceRefreshInformationProvider, PageMessageResponse pageMessage, String gauPage, List<ExecutedToolModel> localExecutedToolsList,Map params)
    {
        super(provider);
        this.forceRefreshInformationProvider = forceRefreshInformationProvider;
        this.pageMessage = pageMessage;
        this.gauPage = gauPage;
        this.params = params;
        this.localExecutedToolsList = localExecutedToolsList;

    }

    @Override
    public void go(IToolExecutor executor) {
        if(executor.isToolExecutingInitiator() && localExecutedToolsList != null) localExecutedToolsList.clear();
        if(localExecutedToolsList!= null) localExecutedToolsList.add(new ExecutedToolModel(true,gauPage));
        // A present message whose text is null still passes null.
        String pageText = pageMessage == null ? "" : pageMessage.text;
        getProvider().navigateToDeskActivity(pageText, checkForParams());
    }

    /**
     * Returns null for a null or empty map, so navigation gets no params model; otherwise filters
     * follow the map's iteration order and exactly one default sorting item is added.
     */
    private ParamsModel checkForParams() {
        if (params != null && params.size() > 0) {
            ParamsModel paramsModel = new ParamsModel();
            List<FilteringParamsModel> filtParamsList = new ArrayList<>();
            // One filter per map entry, one per element for a list; an empty list adds none.
            for (Object paramObject : params.entrySet()) {
                // The cast assumes String keys; endsWith is later called on each key.
                Map.Entry<String, Object> paramEntry = (Map.Entry<String, Object>) paramObject;
                tryToAddFilter(paramEntry, filtParamsList);
            }
            paramsModel.filterParams = filtParamsList;
            SortingParamsModel sortParams = new SortingParamsModel();
            sortParams.setDefaultDeskSorting();
            paramsModel.addSortingItem(sortParams);
            return paramsModel;
        }
        return null;
    }
    /**
     * Each entry adds zero or more filters; an entry whose value is an empty list adds none.
     */
    private void tryToAddFilter(Map.Entry<String,Object> paramEntry, List<FilteringParamsModel> filtParamsList) {
        String paramKey;
        String paramValue;
        FilteringParamsModel filtParams = null;
        if (paramEntry.getValue() instanceof List) {
            paramKey = paramEntry.getKey();
            // List values get an array-style key: "Status" becomes "Status[]", while "Status[]"
            // stays as is. The first and last constructor arguments keep the raw key, so
            // {"Status": [1, 2]} gives two filters with key "Status[]" and values "1" and "2".
            paramKey = (paramKey.endsWith("]")) ? paramKey : paramKey + "[]";
            for (Object paramArrayObject : (List) paramEntry.getValue()) {
                paramValue = String.valueOf(paramArrayObject);
                filtParamsList.add(new FilteringParamsModel(paramEntry.getKey(), paramKey, paramValue, paramEntry.getKey()));
            }
        } else {
            paramValue = String.valueOf(paramEntry.getValue());
            // Scalars keep the raw key except Booleans, which also get "[]": {"Closed": true}
            // gives key "Closed[]" and value "true", {"Owner": 7} gives "Owner" and "7", and a
            // null value becomes the text "null".
            paramKey = (paramEntry.getValue() instanceof Boolean && !paramEntry.getKey().endsWith("]")) ? paramEntry.getKey() + "[]" : paramEntry.getKey();
            filtParams = new FilteringParamsModel(paramEntry.getKey(), paramKey, paramValue, paramEntry.getKey());
            filtParamsList.add(filtParams);
        }
    }
}
