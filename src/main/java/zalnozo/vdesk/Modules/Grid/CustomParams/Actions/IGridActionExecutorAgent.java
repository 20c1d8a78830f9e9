package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;

/**
 * Host operations that executors call: open an email client, a URL or an IGauAction, and create
 * IGauActions.
 */
public interface IGridActionExecutorAgent extends ISimplifiedGauActionProvider {

    void redirectToEmailClient(String protocol, String destination);

    void redirectToUrl(String url);

    void redirectToGau(IGauAction gauAction);
}
