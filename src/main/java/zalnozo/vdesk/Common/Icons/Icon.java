/*
 * Describes a font glyph icon by typeface, character code and color. It is Serializable, so Java
 * serialization can store or pass it.
 */
package zalnozo.vdesk.Common.Icons;

import java.io.Serializable;

import zalnozo.vdesk.Common.Icons.TypefaceManager.IconicTypeface;

public interface Icon extends Serializable {
    IconicTypeface getIconicTypeface();

    int getIconUtfValue();

    int getColor();

    int COLOR_DEFAULT = 0;
}
