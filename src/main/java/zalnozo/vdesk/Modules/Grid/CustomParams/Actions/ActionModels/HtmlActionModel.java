/*
 * Builds a composite html action from a list of sub-model maps and keeps only the icon entries.
 * Text and link entries are passed over and not stored, and the icon label becomes the display
 * text.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels;

import java.util.List;
import java.util.Map;

/**
 * {"type":"html",
 * "subModels":[
 *               {"type":"icon",
 *               "icon":"bang-icon-users",
 *               "label":"клиент"},
 *               {"type":"text","text":":"},
 *               {"type":"ahref",
 *                "page":"monitor_arm_standart.xml",
 *                "params":{"i":163}},
 *               {"type":"text","text":"/"},
 *               {"type":"ahref",
 *                "page":"usr_view.xml",
 *                "params":{"USR_ID":163,"ID_MSGR":3}},
 *					]
 * }
 *
 */
public class HtmlActionModel extends BaseActionModel
{
    public static final String  ACTION_SUBMODELS_PARAM = "subModels";
    public static final String  ACTION_SUBMODEL_TYPE_PARAM = "type";

    public HtmlActionModel(Map<String, Object> object)
    {
        super(object);
        try
        {
            if(this.type.equals(BaseActionModel.ACTION_HTML))
            {
                List submodels = (List)object.get(ACTION_SUBMODELS_PARAM);
                // Each sub-model whose type is icon replaces the previous icon, so when there are
                // several icon entries the last one wins.
                for(int i = 0; i < submodels.size(); i++)
                {
                    Map submodel = (Map)submodels.get(i);
                    // A sub-model without a type key, or an entry that is not a map, throws into
                    // the empty catch. That ends the loop with whatever icon was found so far.
                    if(((String)submodel.get(ACTION_SUBMODEL_TYPE_PARAM)).equals(BaseActionModel.ACTION_ICON_PARAM))
                    {
                        this.icon = new ActionIconModel((String) submodel.get(ACTION_ICON_PARAM), (String) submodel.get(ACTION_ICON_LABEL_PARAM));
                    }
                }
            }
        }
        catch(Exception ignored){}
    }

    @Override
    public String getDisplayTypeString()
    {
        return this.icon.iconLabel;
    }
}
