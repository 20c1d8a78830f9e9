package zalnozo.vdesk.Modules.Grid.CustomParams.Actions;

import java.util.Map;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;

/**
 * Creates an IGauAction from a page, params and flags; a null result leaves an ahref action
 * inactive.
 */
public interface ISimplifiedGauActionProvider {

    IGauAction generateGauAction(String page, Map params, boolean isUpdate, boolean mobileReady);
}
