/*
 * Builds a scheme-link action such as mailto from one action map, reading its icon, protocol
 * prefix and destination. It shows the icon label beside the protocol.
 */
package zalnozo.vdesk.Modules.Grid.CustomParams.Actions.ActionModels;

import java.util.Map;

/**
 * "type":"shref",
 * "icon":{"icon":"bang-icon-envelope-o","label":"email"},
 * "protocol":"mailto:",
 * "destination":"<email address>"
 */
public class ShrefActionModel extends BaseActionModel
{
    public static final String ACTION_PROTOCOL_PARAM = "protocol";
    public static final String ACTION_PROTOCOL_PARAM_EMAIL_VALUE = "mailto:";
    public static final String ACTION_DESTINATION_PARAM = "destination";

    public String protocol;
    public String destination;

    public ShrefActionModel(Map<String, Object> object)
    {
        super(object);
        try
        {
            // Fields are read only for the shref type. A missing icon map throws into the empty
            // catch and leaves protocol and destination unset.
            if(this.type.equals(BaseActionModel.ACTION_SHREF))
            {
                Map iconMap = (Map)object.get(ACTION_ICON_PARAM);
                this.icon = new ActionIconModel((String)iconMap.get(ACTION_ICON_PARAM), (String)iconMap.get(ACTION_ICON_LABEL_PARAM));
                this.protocol = (String)object.get(ACTION_PROTOCOL_PARAM);
                this.destination =  (String)object.get(ACTION_DESTINATION_PARAM);
            }
        }
        catch (Exception ignored){}
    }

    @Override
    public String getDisplayTypeString()
    {
        // For label email and protocol mailto:, the text is email(mailto:).
        return this.protocol.equals(icon.iconLabel) ? protocol : icon.iconLabel + "(" + protocol + ")";
    }
}
