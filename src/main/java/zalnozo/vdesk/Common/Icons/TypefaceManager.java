/*
 * Maps each IconicTypeface constant to a font asset path and caches the Typeface created from it
 * in a static EnumMap, so each font is read from the assets at most once per process.
 */
package zalnozo.vdesk.Common.Icons;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Loads the two icon fonts from the assets once and keeps them for reuse.
 */
public class TypefaceManager {

    public enum IconicTypeface {
        FILLED("fonts/iconfill.ttf"),
        NOTFILLED("fonts/icon.ttf");

        private final String assetPath;

        IconicTypeface(String assetPath) {
            this.assetPath = assetPath;
        }

        public Typeface getTypeface(Context context) {
            return TypefaceManager.getTypeface(context, this);
        }
    }

    private static final Map<IconicTypeface, Typeface> typefaces = new EnumMap<>(IconicTypeface.class);

    /**
     * synchronized makes the check and create one step, so concurrent first calls end up with a
     * single cached Typeface per constant.
     */
    public static synchronized Typeface getTypeface(Context context, IconicTypeface iconicTypeface) {
        Typeface typeface = typefaces.get(iconicTypeface);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), iconicTypeface.assetPath);
            typefaces.put(iconicTypeface, typeface);
        }
        return typeface;
    }
}
