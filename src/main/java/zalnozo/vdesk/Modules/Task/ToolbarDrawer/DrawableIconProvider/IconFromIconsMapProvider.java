/*
 * Builds a font-glyph icon drawable for the icon name given at construction, tinted with the
 * stored color. Each call fetches the IconsMap model for that name and the model for
 * "icon-hammer-2", passes both to a new FontIcon, wraps it in a new IconicFontDrawable and applies
 * the color. The color overload overwrites the stored color before building, so later calls
 * without a color keep using it.
 */
package zalnozo.vdesk.Modules.Task.ToolbarDrawer.DrawableIconProvider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import zalnozo.vdesk.Common.Icons.FontIcon;
import zalnozo.vdesk.Common.Icons.IconicFontDrawable;
import zalnozo.vdesk.Common.Icons.IconsMap;

public class IconFromIconsMapProvider implements IDrawableIconProvider
{
    private String iconName;
    static private final String defaultIconName = "icon-hammer-2";
    private int iconColor;

    public IconFromIconsMapProvider(String iconName, int iconColor)
    {
        this.iconName = iconName;
        this.iconColor = iconColor;
    }

    @Override
    public Drawable getDrawableIcon(Context context)
    {
        FontIcon fontIcon = new FontIcon(IconsMap.getFontIconModel(iconName), IconsMap.getFontIconModel(defaultIconName));
        IconicFontDrawable drawable = new IconicFontDrawable(context, fontIcon);
        drawable.setIconColor(iconColor);
        return drawable;
    }

    @Override
    public Drawable getDrawableIcon(Context context, int iconColor)
    {
        this.iconColor = iconColor;
        return getDrawableIcon(context);
    }
}
