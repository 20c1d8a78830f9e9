/*
 * Fetches the available transitions for one work item, identified by a string id and the current
 * SID. The supplied parser, which must be non-null, converts the ResponseObj.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class FetchTransitionsRequest<ParsedResponse> extends MyRetrofitRequest<ParsedResponse,ResponseObj> {

    /**
     * The id is sent as given, with no parsing or validation here.
     */
    private String workItemId;

    public FetchTransitionsRequest(String _workItemId, IServerResponseParser<ResponseObj,ParsedResponse> parser) {
        super(parser.getParsedClass(),parser);
        workItemId = _workItemId;
    }

    @Override
    public ResponseObj loadResponse() {
        return VDeskApiProvider.getApi().fetchWorkItemTransitions(VDeskAPIStaticParameters.getFetchWorkItemTransitionsParams(), SidProvider.getInstance().getSID(), workItemId);
    }
}
