/*
 * Supplies a tool icon as a Drawable on demand from a Context, with an overload that also takes a
 * color.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IDrawableIconProvider
{
    public Drawable getDrawableIcon(Context context);

    public Drawable getDrawableIcon(Context context, int iconColor);
}
