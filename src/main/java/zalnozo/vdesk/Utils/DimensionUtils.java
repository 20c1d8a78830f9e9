/*
 * Turns dp into pixels with the system display metrics and reads the status bar and action bar
 * heights, in pixels, from resources and the theme.
 */
package zalnozo.vdesk.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Converts dp to pixels and reads the system bar sizes.
 */
public class DimensionUtils {

    public static int dpToPx(float dp) {
        // Scales by the system density and rounds; at density 2.0, 16 dp gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The name lookup returns 0 when no such resource exists, and the height then stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getActionBarSize(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.actionBarSize});
        int size = attributes.getDimensionPixelSize(0, 0);
        // The array must be recycled after reading; 0 comes back when the theme lacks the
        // attribute.
        attributes.recycle();
        return size;
    }
}
