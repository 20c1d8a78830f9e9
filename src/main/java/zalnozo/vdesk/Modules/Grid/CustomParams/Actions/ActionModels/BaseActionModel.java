/*
 * Shared base for grid action models built from a parsed map. It reads the type key, holds the
 * icon that subclasses fill in, and stores an executor that callers attach afterwards through
 * setExecutor.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels;

import java.util.Map;

import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridAction;
import zalnozo.vdesk.Modules.Grid.CustomParams.Actions.IGridActionExecutor;

public abstract class BaseActionModel implements IGridAction
{
    public static final String ACTION_TYPE_PARAM = "type";
    public static final String ACTION_ICON_PARAM = "icon";
    public static final String ACTION_ICON_LABEL_PARAM = "label";
    public static final String ACTION_AHREF = "ahref";
    public static final String ACTION_SHREF = "shref";
    public static final String ACTION_HTML = "html";

    public String type;
    public ActionIconModel icon;
    /**
     * The constructor does not set this; it stays null until setExecutor is called.
     */
    private IGridActionExecutor executor;

    @Override
    public String getType()
    {
        return this.type;
    }

    @Override
    public void setExecutor(IGridActionExecutor executor)
    {
        this.executor = executor;
    }

    @Override
    public IGridActionExecutor getExecutor()
    {
        return this.executor;
    }

    @Override
    public ActionIconModel getIconModel()
    {
        return this.icon;
    }

    public BaseActionModel(Map<String, Object> object)
    {
        // Subclass constructors compare this value with their own type constant, so a map without
        // a type key leaves all their fields unset.
        this.type = (String) object.get(BaseActionModel.ACTION_TYPE_PARAM);
    }

}
