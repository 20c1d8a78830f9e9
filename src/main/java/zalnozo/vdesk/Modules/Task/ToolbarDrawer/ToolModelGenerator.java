/*
 * Turns a SubWorkItemToolModel into a ToolModel row for the tools drawer. A tool is usable when it
 * is an update, when its page appears in the list given to the constructor, or when it is
 * mobile-ready. Usable tools get a black icon and a listener routed to the update or work-item
 * callback. Other tools get a gray icon and the unsupported-tool callback. Each call also rewrites
 * Double values in the model's params as ints.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer;

import android.graphics.Color;
import android.view.View;

import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Task.Interfaces.IToolRequestListener;
import zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider.IconFromIconsMapProvider;
import zalnozo.vdesk.VDeskAPI.Models.OutputModels.WorkItemResponseModel.SubModels.SubWorkItemToolModel;

public class ToolModelGenerator
{
    private List<String> availableTools;

    public ToolModelGenerator(List<String> availableTools)
    {
        this.availableTools = availableTools;
    }

    public ToolModel generateToolModel(final SubWorkItemToolModel model, final IToolRequestListener workItemToolListener, final IToolRequestListener updateItemToolListener, final IToolRequestListener unsupportedToolListener)
    {
        ToolModel result = new ToolModel();
        result.text = model.name;

        // isUpdate also decides which listener is used. An update tool goes to
        // updateItemToolListener even when its page is available or it is mobile-ready.
        if (model.isUpdate || toolIsAvailable(model.page) || model.mobileReady)
        {
            result.clickable = true;
            if (model.isUpdate)
                result.listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        updateItemToolListener.onClick(model);
                    }
                };
            else
                result.listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        workItemToolListener.onClick(model);
                    }
                };
        }
        else
        {
            // Unclickable rows still get a listener, so a tap hands the tool to
            // unsupportedToolListener instead of doing nothing.
            result.clickable = false;
            result.listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    unsupportedToolListener.onClick(model);
                }
            };
        }

        // Matches the text color ToolsAdapter.setupRow applies from the same clickable flag, so
        // icon and label are both black or both gray.
        int iconColor = result.clickable ? Color.BLACK : Color.GRAY;
        result.iconProvider = new IconFromIconsMapProvider(model.iconName, iconColor);

        // Runs after the listeners are built, but they keep a reference to this same model. By the
        // time a click hands the model on, its params already hold ints.
        ensureNoDoubles(model);

        return result;
    }

    /**
     * Replaces each Double param in place with its value truncated toward zero, for example 3.0
     * becomes 3 and 2.7 becomes 2; values of other types are left as they are. model.params must
     * not be null, or entrySet throws NullPointerException.
     */
    private void ensureNoDoubles(SubWorkItemToolModel model)
    {
        for(Map.Entry<String, Object> param : model.params.entrySet())
        {
            Object value = param.getValue();
            if(value instanceof Double)
                param.setValue(((Double) value).intValue());
        }
    }

    /**
     * Linear search by equals over the list passed to the constructor. An empty list, or a page
     * that matches no entry, gives false.
     */
    private boolean toolIsAvailable(String page)
    {
        for (int i = 0; i < availableTools.size(); i++)
        {
            if (availableTools.get(i).equals(page)) return true;
        }
        return false;
    }
}
