/*
 * Base for actions that navigate locally: it keeps the navigation provider that subclasses call in
 * go, plus the executed tools list that subclasses assign and then clear or append to.
 */
package zalnozo.vdesk.GoAfterUpdate;

import java.util.List;

import zalnozo.vdesk.GoAfterUpdate.Interfaces.IGauAction;
import zalnozo.vdesk.GoAfterUpdate.Interfaces.ILocalNavigationProvider;
import zalnozo.vdesk.Modules.Task.Models.CommonModels.ExecutedToolModel;

public abstract class LocalAbstractGauAction implements IGauAction {
    private ILocalNavigationProvider provider;

    public LocalAbstractGauAction(ILocalNavigationProvider provider)
    {
        this.provider = provider;
    }

    protected ILocalNavigationProvider getProvider()
    {
        return provider;
    }
    public List<ExecutedToolModel> localExecutedToolsList;
}
