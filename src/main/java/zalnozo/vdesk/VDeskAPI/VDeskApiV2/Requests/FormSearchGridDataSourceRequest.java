/*
 * Fetches grid data like GridDataSourceRequest, but builds the oparams query string itself from a
 * map.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import android.net.Uri;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.GridDataSourceModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequest;

public class FormSearchGridDataSourceRequest extends SimpleNewRetrofitRequest<GridDataSourceModel>
{
    private String page;
    private String opage;
    private String oparams;

    public FormSearchGridDataSourceRequest(String page, String opage, Map<String, Object> oparams)
    {
        super(GridDataSourceModel.class);

        this.page = page;
        this.opage = opage;

        // Built once here, so changes to the map after construction are not sent.
        this.oparams = generateOParamsString(oparams);
    }

    private String generateOParamsString(Map<String, Object> params)
    {
        String result = "";
        boolean first = true;

        // Pairs follow the map's iteration order and keys are written unencoded; for {a=2.7, b="x
        // y"} the result is "a=2&b=x%20y", and an empty map gives "".
        for(String key: params.keySet())
        {
            if(!first)
                result += "&";
            else
                first = false;

            Object value = params.get(key);

            String valueString;

            // doubles are sent truncated to integers
            if (value instanceof Double)
                valueString = String.valueOf((int) (double) ((Double) value));
            else
                valueString = String.valueOf(value);

            // Uri.encode escapes '&' and '=' inside values, so a value cannot split into extra
            // pairs.
            String encodedValue = Uri.encode(valueString);

            result+= key+"="+encodedValue;
        }

        return result;
    }

    @Override
    protected GridDataSourceModel loadResponse() throws Exception {
        return VDeskApiProvider.getApi().fetchGridDataSource(SidProvider.getInstance().getSID(), page, opage, oparams);
    }
}
