/*
 * Builds an Icon from a FontIconModel. The model's character becomes the UTF value, and its filled
 * flag picks the FILLED or NOTFILLED typeface. If the model is null, or reading it throws
 * NullPointerException, the icon falls back to a default model looked up by name or to a fallback
 * the caller gives. Color stays 0, the same as Icon.COLOR_DEFAULT, until setColor is called.
 */
package zalnozo.vdesk.Common.Icons;

import zalnozo.vdesk.Common.Icons.IconsMap.FontIconModel;
import zalnozo.vdesk.Common.Icons.TypefaceManager.IconicTypeface;

public class FontIcon implements Icon {
    private static final String defaultIconName = "icon-delete-2";
    private int utfValue;
    private IconicTypeface typeface;
    private int color;

    public FontIcon(FontIconModel fontIcon)
    {
        if(fontIcon != null) {
            try {
                initialize(fontIcon);
            }
            catch(NullPointerException exception)
            {
                // This second initialize call is not guarded, so if the default model is null the
                // exception leaves the constructor.
                initialize(this.getDefaultFontIconModel());
            }
        }
        else
        {
            initialize(this.getDefaultFontIconModel());
        }
    }

    private FontIconModel getDefaultFontIconModel()
    {
        return IconsMap.getFontIconModel(defaultIconName);
    }

    public FontIcon(FontIconModel fontIcon, FontIconModel fallbackIcon)
    {
        if(fontIcon != null) {
            try {
                initialize(fontIcon);
            }
            catch(NullPointerException exception)
            {
                // If fallbackIcon is null too, the NullPointerException from initialize leaves the
                // constructor.
                initialize(fallbackIcon);
            }
        }
        else
        {
            initialize(fallbackIcon);
        }
    }

    private void initialize(FontIconModel fontIcon)
    {
        // On a null model this line throws NullPointerException, which the constructors catch to
        // switch to their fallback.
        this.utfValue = fontIcon.getFontChar();
        if(fontIcon.isFilled())
        {
            typeface = IconicTypeface.FILLED;
        }
        else
        {
            typeface = IconicTypeface.NOTFILLED;
        }
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    @Override
    public IconicTypeface getIconicTypeface() {
        return typeface;
    }

    @Override
    public int getIconUtfValue() {
        return utfValue;
    }

    @Override
    public int getColor() {
        return color;
    }
}
