/*
 * Turns raw action parameter maps into typed action models and attaches an executor to each model
 * that calls back into the host through IGridActionExecutorAgent. getGridAction picks the model
 * from the map's "type" value. generateGridActionExecutor sets an executor only for the types and
 * settings it can run and leaves every other action without one.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels.AhrefActionModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels.HtmlActionModel;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels.ShrefActionModel;

public class GridActionProvider {

    private IGridActionExecutorAgent executorAgent;

    public GridActionProvider(IGridActionExecutorAgent executorAgent)
    {
        this.executorAgent = executorAgent;
    }

    /**
     * Returns an AhrefActionModel, HtmlActionModel or ShrefActionModel for the type "ahref",
     * "html" or "shref"; any other type gives null.
     */
    public static IGridAction getGridAction(final Map<String, Object> actionParams){
        String type = (String) actionParams.get("type");
        IGridAction action;

        if (type.equals("ahref")) {
            action = new AhrefActionModel(actionParams);
        }
        else if (type.equals("html")) {
            action = new HtmlActionModel(actionParams);
        }
        else if (type.equals("shref")){
            action = new ShrefActionModel(actionParams);
        }
        else{
            action = null;
        }

        return action;
    }

    /**
     * No branch handles "html", so html actions never get an executor here, and the adapter shows
     * them as inactive.
     */
    public void generateGridActionExecutor(final IGridAction gridAction){
        String type = gridAction.getType();
        final IGauAction action;
        final String finalURL;
        if (type.equals("ahref"))
        {
            AhrefActionModel model = (AhrefActionModel) gridAction;
            finalURL = model.params.get(ACTION_PARAMS_URL_PARAM);
            // A "redirect" page with a non-empty URL parameter opens that URL directly; every
            // other ahref action is turned into an IGauAction by the agent.
            if (model.page.equals(PAGE_REDIRECT) && finalURL != null && finalURL.length() > 0) {
                model.setExecutor(new IGridActionExecutor() {
                    @Override
                    public void execute() {
                        executorAgent.redirectToUrl(finalURL);
                    }
                });
            } else {
                action = executorAgent.generateGauAction(model.page, model.params, model.isUpdate, model.mobileReady);
                // A null IGauAction leaves the model without an executor, so the list shows it
                // grayed out.
                if (action != null) {
                    model.setExecutor(new IGridActionExecutor() {
                        @Override
                        public void execute() {
                            executorAgent.redirectToGau(action);
                        }
                    });
                }
            }
        }
        else if (type.equals("shref"))
        {
            // Only the mailto: protocol is handled; shref actions with any other protocol stay
            // without an executor.
            if (((ShrefActionModel) gridAction).protocol.equals("mailto:")) {
                gridAction.setExecutor(new IGridActionExecutor() {
                    @Override
                    public void execute() {
                        ShrefActionModel model = ((ShrefActionModel) gridAction);
                        executorAgent.redirectToEmailClient(model.protocol, model.destination);
                    }
                });
            }
        }
    }

    public static final String PAGE_REDIRECT = "redirect";
    public static final String ACTION_PARAMS_URL_PARAM = "URL";
}
