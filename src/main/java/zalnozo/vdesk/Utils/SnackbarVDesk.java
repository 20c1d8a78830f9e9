/*
 * Builds and shows snackbars in two styles. Errors use the multi-line type and a bold,
 * primary-colored CLOSE action that dismisses the snackbar. Warnings have no action and a short
 * duration. The show helpers adjust position or duration on the returned builder and route
 * everything through showSnackbar. The int overloads resolve a string resource through the
 * activity first.
 */
package zalnozo.vdesk.Utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.lang.reflect.Field;

import zalnozo.vdesk.R;

public class SnackbarVDesk {

    private final static int SNACKBAR_MARGIN_DP_VALUE = 8;
    private static int marginPx;



    public static Snackbar getBaseErrorSnackbar(Activity activity, String message) {
        // Every error and warning snackbar gets the same MULTI_LINE instance that getSnackBarType
        // adjusts.
        SnackbarType type = getSnackBarType();
        return Snackbar.with(activity)
                .text(message)
                .type(type)
                .actionListener(new ActionClickListener() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        snackbar.dismiss();
                    }
                }).backgroundDrawable(R.drawable.snackbar_vdesk_shape)
                .actionLabel("CLOSE")
                .actionLabelTypeface(Typeface.DEFAULT_BOLD)
                .actionColorResource(R.color.colorPrimary);
    }
    /**
     * Returned unshown so callers can still override duration or position, as the show helpers
     * below do.
     */
    public static Snackbar getBaseWarningSnackbar(Activity activity, String message) {
        SnackbarType type = getSnackBarType();
        return Snackbar.with(activity)
                .text(message)
                .type(type)
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .backgroundDrawable(R.drawable.snackbar_vdesk_shape);
    }
    /**
     * Shows the snackbar inside a view with id snackbar_holder when the activity's layout has one.
     * Otherwise SnackbarManager uses its default placement.
     */
    public static void showSnackbar(Activity activity, Snackbar snackbar) {
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.snackbar_holder);
        if (holder == null) {
            SnackbarManager.show(snackbar);
        } else {
            SnackbarManager.show(snackbar, holder);
        }
    }


    public static void showErrorSnackbar(Activity activity, String message) {
        showSnackbar(activity, getBaseErrorSnackbar(activity, message));
    }
    /**
     * Resolves the resource with the activity, then delegates to the text version.
     */
    public static void showErrorSnackbar(Activity activity, int resId) {
        showErrorSnackbar(activity, activity.getString(resId));
    }
    public static void showErrorTopSnackBar(Activity activity,String message){
        showSnackbar(activity,getBaseErrorSnackbar(activity,message).position(Snackbar.SnackbarPosition.TOP));
    }
    public static void showErrorTopSnackBar(Activity activity,int res){
        showErrorTopSnackBar(activity,activity.getString(res));
    }
    public static void showErrorLongSnackbar(Activity activity, String message) {
        // LENGTH_INDEFINITE keeps the error on screen until CLOSE is tapped or other code
        // dismisses it.
        showSnackbar(activity, getBaseErrorSnackbar(activity, message).duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE));


    }
    public static void showErrorLongSnackbar(Activity activity, int resId) {
        showSnackbar(activity, getBaseErrorSnackbar(activity, activity.getString(resId)).duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE));

    }

    public static void showWarningSnackbar(Activity activity, String message) {
        showSnackbar(activity, getBaseWarningSnackbar(activity, message));
    }
    public static void showWarningSnackbar(Activity activity, int resId) {

        showWarningSnackbar(activity, activity.getString(resId));

    }
    public static void showWarningTopSnackbar(Activity activity,int resId){
        showWarningTopSnackbar(activity,activity.getString(resId));
    }
    public static void showWarningTopSnackbar(Activity activity,String error){
        showSnackbar(activity,getBaseWarningSnackbar(activity,error).position(Snackbar.SnackbarPosition.TOP));
    }
    public static void showLongWarningSnackbar(Activity activity,String message){
        showSnackbar(activity,getBaseWarningSnackbar(activity,message).duration(Snackbar.SnackbarDuration.LENGTH_LONG));
    }
    public static void showLongWarningSnackbar(Activity activity,int messageRes){
        showSnackbar(activity,getBaseWarningSnackbar(activity,activity.getString(messageRes)).duration(Snackbar.SnackbarDuration.LENGTH_LONG));
    }

    // Raises the line and height limits of the multi-line type through reflection
    private static SnackbarType getSnackBarType() {
        // SnackbarType is an enum, so writing fields on MULTI_LINE changes that single shared
        // constant for the whole process. Each call repeats the writes with the same values.
        SnackbarType type = SnackbarType.MULTI_LINE;

        try {
            Field maxLines = SnackbarType.class.getDeclaredField("maxLines");
            maxLines.setAccessible(true);
            maxLines.setInt(type, 10);
            Field maxHeight = SnackbarType.class.getDeclaredField("maxHeight");
            maxHeight.setAccessible(true);
            maxHeight.setInt(type, 200);
        } catch (Exception e){
            e.printStackTrace();
        }

        return type;
    }

}
