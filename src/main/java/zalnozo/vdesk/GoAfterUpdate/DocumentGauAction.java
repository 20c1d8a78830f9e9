/*
 * Local gau action that opens the document screen. The constructor pulls the document and work
 * item ids out of the gau parameters with case-insensitive key matching; go records the page, asks
 * the refresh provider whether an update request has succeeded, and navigates with the message
 * text.
 */
package zalnozo.vdesk.GoAfterUpdate;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IForceRefreshInformationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IToolExecutor;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.VDeskAPI.Models.UtilityModels.PageMessageResponse;

public class DocumentGauAction extends LocalAbstractGauAction{
    private static final String documentIdGauTag = "DocumentId";
    private static final String workItemGauTag = "WorkItemId";
    private IForceRefreshInformationProvider forceRefreshInformationProvider;
    private PageMessageResponse pageMessage;
    private String gauPage;
    private String workItemId;
    private String documentId;

    public DocumentGauAction (String gauPage, ILocalNavigationProvider provider, Map<String, String> params,IForceRefreshInformationProvider forceRefreshInformationProvider, List<ExecutedToolModel> localExecutedToolsList, PageMessageResponse pageMessage
                              ) {
        super(provider);
        this.forceRefreshInformationProvider = forceRefreshInformationProvider;
        this.gauPage = gauPage;
        this.localExecutedToolsList = localExecutedToolsList;
        this.pageMessage = pageMessage;
        parseParams(params);
    }

    @Override
    public void go(IToolExecutor executor) {
        if(executor.isToolExecutingInitiator() && localExecutedToolsList != null) localExecutedToolsList.clear();
        if(localExecutedToolsList != null)localExecutedToolsList.add(new ExecutedToolModel(true,gauPage));
        String pageText = (pageMessage == null) ? "" : pageMessage.text;
        // The work item id is passed only alongside a non-empty document id; otherwise the call
        // goes out with a null work item id and the document id as found, null or empty.
        if (documentId != null && documentId.length() > 0) {
            getProvider().navigateToDocumentActivity(documentId, forceRefreshInformationProvider.needToRefresh(), pageText, workItemId);
        } else {
            getProvider().navigateToDocumentActivity(documentId, forceRefreshInformationProvider.needToRefresh(), pageText, null);
        }
    }
    private void parseParams(Map<String, String> params) {
        workItemId = getFromMapWithoutCaseSensitive(params, workItemGauTag);
        documentId = getFromMapWithoutCaseSensitive(params, documentIdGauTag);
    }

    /**
     * Scans the keys in order and returns the value of the first key equal to the tag ignoring
     * case, e.g. "documentid" matches "DocumentId"; returns null when no key matches. params must
     * be non-null because its key set is iterated.
     */
    private String getFromMapWithoutCaseSensitive(Map<String, String> params, String tag ) {
        String result = null;
        for (String documentKey : params.keySet()) {
            if (documentKey.toLowerCase().equals(tag.toLowerCase())) {
                result = params.get(documentKey);
                break;
            }
        }
        return result;
    }
}
