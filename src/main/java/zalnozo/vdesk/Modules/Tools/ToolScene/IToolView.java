package zalnozo.vdesk.Modules.Tools.ToolScene;

import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;

/**
 * The tool screen; it is also where the GAU actions started from the tool navigate.
 */
public interface IToolView extends ILocalNavigationProvider {
    /**
     * The values of the tool's fields to send, keyed by parameter name.
     */
    Map<String, Object> getCallParams() throws EmptyRequiredFieldException;

    /**
     * May be requested more than once per call; ToolActivity keeps one dialog showing.
     */
    void showCallActionDialog();

    void dismissCallActionDialog();

    void showToolFailure(String error);

    void showRequiredDialog();

    void onUnsupportedGau(String gau);
}
