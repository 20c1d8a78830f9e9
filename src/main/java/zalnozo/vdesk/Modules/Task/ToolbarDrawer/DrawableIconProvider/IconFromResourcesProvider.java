/*
 * Returns the drawable for the resource id given at construction, loaded from the passed context's
 * resources on each call; both overloads load it the same way.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconFromResourcesProvider implements IDrawableIconProvider
{
    private int resourceId;

    public IconFromResourcesProvider(int resourceId)
    {
        this.resourceId = resourceId;
    }

    @Override
    public Drawable getDrawableIcon(Context context)
    {
        return context.getResources().getDrawable(resourceId);
    }

    @Override
    public Drawable getDrawableIcon(Context context, int iconColor)
    {
        return context.getResources().getDrawable(resourceId);
    }
}
