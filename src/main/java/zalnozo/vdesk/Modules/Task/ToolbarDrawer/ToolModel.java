/*
 * Plain data for one drawer row. ToolModelGenerator fills it in and ToolsAdapter.setupRow reads it
 * to bind icon, label, listener and text color.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer;

import android.view.View;

import zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider.IDrawableIconProvider;

public class ToolModel
{
    public IDrawableIconProvider iconProvider;
    public String text;
    public View.OnClickListener listener;
    public boolean clickable;
}
