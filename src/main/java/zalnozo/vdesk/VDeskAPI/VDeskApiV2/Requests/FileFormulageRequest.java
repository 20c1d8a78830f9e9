/*
 * Sends a form page and its values as a multipart upload with an asynchronous Retrofit callback;
 * loadResponse only starts the call, and the inherited loadDataFromNetwork waits on the default
 * callback, then returns its result or throws its error.
 */
package zalnozo.vdesk.VDeskAPI.VDeskApiV2.Requests;

import java.util.Map;

import zalnozo.vdesk.VDeskAPI.ApiManagment.VDeskApiProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;
import zalnozo.vdesk.VDeskAPI.SidManagment.SidProvider;
import zalnozo.vdesk.VDeskAPI.VDeskApiV2.Base.SimpleNewRetrofitRequestWithCallback;

import retrofit.mime.TypedString;

public class FileFormulageRequest extends SimpleNewRetrofitRequestWithCallback<ToolResponseModel>
{
    private final String page;
    private final Map<String, Object> valuesMap;

    public FileFormulageRequest(String page, Map<String, Object> valuesMap)
    {
        super(ToolResponseModel.class);

        this.page = page;
        this.valuesMap = valuesMap;

        // No RoboSpice retry, so a failed upload is not sent again.
        setRetryPolicy(null);
    }

    @Override
    public ToolResponseModel loadResponse()
    {
        // SID and page go as TypedString parts and valuesMap as given; the null returned below is
        // discarded, since the result comes from the callback.
        VDeskApiProvider
                .getFileSendingApi()
                .sendFormulageMultipart(new TypedString(SidProvider.getInstance().getSID()), new TypedString(page), valuesMap, getDefaultCallback());

        return null;
    }
}
