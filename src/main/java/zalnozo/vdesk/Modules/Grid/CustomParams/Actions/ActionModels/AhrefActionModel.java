/*
 * Builds a link action that opens a page from one action map, reading its icon, target page,
 * parameters, and update and mobile flags. getDisplayTypeString turns the label and the page into
 * display text.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels;

import java.util.Map;

/**
 * {"type":"ahref",
 * "icon":{"icon":"bang-icon-pencil","label":"редактировать"},
 * "page":"AbonentRegisterForm/index.xml",
 * "params":{"ID_MSGR":0},"isUpdate":true,"mobileReady":true}
 * <p/>
 */
public class AhrefActionModel extends BaseActionModel
{
    public static final String ACTION_PAGE_PARAM = "page";
    public static final String ACTION_PARAMS_PARAM = "params";
    public static final String ACTION_ISUPDATE_PARAM = "isUpdate";
    public static final String ACTION_MOBILEREADY_PARAM = "mobileReady";

    public String page;
    public Map<String, String> params;
    public Boolean isUpdate;
    public Boolean mobileReady;

    public AhrefActionModel(Map<String, Object> object)
    {
        super(object);
        try
        {
            // Fields are filled only when the map's type is ahref; any other type leaves them
            // null. A failing cast or a missing icon map throws into the empty catch, so every
            // field after the failure stays unset.
            if (this.type.equals(BaseActionModel.ACTION_AHREF))
            {
                Map iconMap = (Map) object.get(ACTION_ICON_PARAM);
                this.icon = new ActionIconModel((String) iconMap.get(ACTION_ICON_PARAM), (String) iconMap.get(ACTION_ICON_LABEL_PARAM));
                this.page = (String) object.get(ACTION_PAGE_PARAM);
                this.params = (Map<String, String>) object.get(ACTION_PARAMS_PARAM);
                this.isUpdate = (Boolean) object.get(ACTION_ISUPDATE_PARAM);
                this.mobileReady = (Boolean) object.get(ACTION_MOBILEREADY_PARAM);
            }
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public String getDisplayTypeString()
    {
        // If the label equals the page, only the page is shown. For label edit and page form.xml,
        // the result is edit(form.xml).
        return this.page.equals(icon.iconLabel) ? page : icon.iconLabel + "(" + page + ")";
    }
}
