package zalnozo.vdesk.Modules.Grid.FixedTable;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads a view's margins, which the header decorators leave out when placing and clipping headers.
 */
public class DimensionCalculator {

    /**
     * Views without margin layout params give an empty rect.
     */
    public Rect getMargins(View view) {
        // Only MarginLayoutParams carry margins; other params, or none at all, fail instanceof and
        // give the all-zero rect.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            return new Rect(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
        }
        return new Rect();
    }
}
