/*
 * Each factory calls Snackbar.make and then sets the max lines of the message TextView found by
 * R.id.snackbar_text.
 */
package zalnozo.vdesk.Modules;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import zalnozo.vdesk.R;

/**
 * Creates snackbars whose text may span more lines,
 * imitating the way in which Snackbar.make works.
 */
public class MultilineSnackbar {
    /**
     * With no maxLines given, the limit is Integer.MAX_VALUE, so a line count never cuts the text.
     */
    public static Snackbar make(View view, String text, int duration) {
        return make(view, text, duration, Integer.MAX_VALUE);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, resId, duration, Integer.MAX_VALUE);
    }

    public static Snackbar make(View view, String text, int duration, int maxLines) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        // The cast expects the view with this id to be a TextView. The limit is set before the
        // snackbar is returned, and the snackbar is not shown here.
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(maxLines);
        return snackbar;
    }

    public static Snackbar make(View view, int resId, int duration, int maxLines) {
        Snackbar snackbar = Snackbar.make(view, resId, duration);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(maxLines);
        return snackbar;
    }
}
