package zalnozo.vdesk.Modules.DynamicContainer.Interfaces;

import com.octo.android.robospice.SpiceManager;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;

/**
 * Presenter interface of the dynamic container.
 * {@link #fetchBody()} method is used to fetch the container data.
 */
public interface IDynamicContainerPresenter
{
    void fetchBody();
    void call();

    /**
     * Called with a response map from a form search, as the parameter name implies.
     */
    void deliverFormSearchResult(Map<String,String> response);

    /**
     * Returns an untyped Object, so callers must cast to the control's concrete value type.
     */
    Object getControlValueByControlName(String name);
    List<ExecutedToolModel> getLocalExecutedToolsList();
    /**
     * The presenter has no SpiceManager until this is called, so requests need it set first.
     */
    void setSpiceManager(SpiceManager spiceManager);

}
