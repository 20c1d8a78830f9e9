/*
 * Loads calendar data for one month. The year and month strings go to fetchCalendarMonthData
 * unchanged, together with the current SID. The supplied parser converts the resulting
 * ResponseObj.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV1.Requests;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskAPIStaticParameters;
import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ResponseObj;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.IServerResponseParser;
import zalnozo.vdesk.VDeskAPI.VDeskApiV1.Base.MyRetrofitRequest;

public class FetchMonthInformationsRequest<ParsedResponse> extends MyRetrofitRequest<ParsedResponse,ResponseObj> {

    public FetchMonthInformationsRequest(String year, String month, IServerResponseParser<ResponseObj, ParsedResponse> parser) {
        super(parser.getParsedClass(),parser);
        this.year = year;
        this.month = month;
    }

    private String year;
    private String month;


    @Override
    public ResponseObj loadResponse() {
        return VDeskApiProvider.getApi().fetchCalendarMonthData(VDeskAPIStaticParameters.getFetchCalendarMonthData(), SidProvider.getInstance().getSID(), year, month);
    }
}
