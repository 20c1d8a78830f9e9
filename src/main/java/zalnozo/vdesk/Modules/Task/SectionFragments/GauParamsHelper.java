/*
 * Static factories that turn tool and update request results into calls on an ISectionActivity.
 * Each listener hides the tool progress first, then reports either an error or the next step. The
 * work-item tool listener opens the tool screen. The update listener asks a GauHandler for an
 * action built from the response's GAU block and runs it, or reports the page as unsupported when
 * no action is built. getDefaultGauPage supplies the fallback page passed into that handler.
 */
package zalnozo.vdesk.Modules.Task.SectionFragments;

import android.content.Context;
import android.content.res.TypedArray;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.GauHandler;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.IOnNetworkGauStartedListener;
import zalnozo.vdesk.GoAfterUpdate.ToolExecutableRequestListener;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;
import zalnozo.vdesk.R;
import zalnozo.vdesk.Utils.DefaultGauGenerator;
import zalnozo.vdesk.VDeskAPI.Errors.ExceptionExtractor;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.ToolResponseModel;

public class GauParamsHelper {

    public static List<String> getAvailableToolList(Context context){
        // Reads the available_tools string array resource and copies its entries, in order, into a
        // new list.
        TypedArray availableTools = context.getResources().obtainTypedArray(R.array.available_tools);
        ArrayList<String> availableToolsList = new ArrayList<>(availableTools.length());

        for (int i=0; i<availableTools.length(); i++){
            availableToolsList.add(availableTools.getString(i));
        }
        return availableToolsList;
    }

    /**
     * The returned listener passes the start message through unchanged, so the activity can show
     * it with its progress indicator.
     */
    public static IOnNetworkGauStartedListener generateOnNetworkActionStartedListener(final ISectionActivity outputView) {
        return new IOnNetworkGauStartedListener() {
            @Override
            public void onStarted(String message) {
                outputView.showUpdateToolProgress(message);
            }
        };
    }

    public static RequestListener<ToolResponseModel> getWorkItemToolRequestListener(final ISectionActivity outputView) {
        return new RequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Progress is hidden before the error is shown, so this failure path does not
                // leave the indicator running.
                outputView.hideToolProgress();
                // Uses the cause's message when there is a cause, otherwise the exception's own
                // message.
                Throwable cause = spiceException.getCause();
                outputView.showUnexpectedError(cause != null ? cause.getMessage() : spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                outputView.hideToolProgress();
                outputView.navigateToToolActivity(toolResponseModel);
            }
        };
    }

    public static RequestListener<ToolResponseModel> getUpdateRequestListener(final ISectionActivity outputView, final GauHandler gauHandler, final String defaultGauPage, final List<ExecutedToolModel> executedToolsList) {
        return new ToolExecutableRequestListener<ToolResponseModel>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                outputView.hideToolProgress();
                // Unlike the work-item listener, failures here go through ExceptionExtractor and
                // showToolFailure.
                String errorMessage = ExceptionExtractor.extractMessage(spiceException);
                outputView.showToolFailure(errorMessage);
            }

            @Override
            public void onRequestSuccess(ToolResponseModel toolResponseModel) {
                outputView.hideToolProgress();
                // The handler receives every GAU field, the default page, the executed tools and
                // the page message. A null result means it built no action for that page.
                IGauAction gauAction = gauHandler.generateGauAction(toolResponseModel.GAU.page, defaultGauPage, toolResponseModel.GAU.params, toolResponseModel.GAU.isUpdate, toolResponseModel.GAU.mobileReady, executedToolsList, toolResponseModel.pageMessage);
                if (gauAction != null){
                    gauAction.go(this);
                }else {
                    outputView.onUnsupportedGau(toolResponseModel.GAU.page);
                }
            }
        };
    }

    /**
     * Builds the fallback page from the fixed "phone.workitem.main" prefix and the given work item
     * id.
     */
    public static String getDefaultGauPage(String workItemId){
        return DefaultGauGenerator.generate("phone.workitem.main", workItemId);
    }

}
