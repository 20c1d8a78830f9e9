/*
 * Base activity that shows a warning snackbar for a message passed in its launch intent, plus
 * static helpers that show messages after the same delay. onCreate reads the message from the
 * extras, onPostCreate posts the snackbar once creation is done, and IntentBuilder writes the
 * extra under the key that onCreate reads.
 */
package zalnozo.vdesk.Rest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;

import zalnozo.vdesk.Modules.MultilineSnackbar;
import zalnozo.vdesk.Utils.BaseGoogleAnalyticsActivity;
import zalnozo.vdesk.Utils.SnackbarVDesk;

public abstract class ActivityWithPageMessage extends BaseGoogleAnalyticsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageMessage = "";

        Bundle b = getIntent().getExtras();
        if(b != null) {
            String message = b.getString(pageMessageTextTag, null);
            if (message != null && !message.isEmpty()) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // The display view is set only for a non-empty message, and onPostCreate uses its
                // presence as the signal to show the snackbar.
                snackbarDisplayView = decorView.findViewById(android.R.id.content);
                pageMessage = message;
            }

            // The key is removed from the extras bundle whether or not a message was found.
            b.remove(pageMessageTextTag);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (snackbarDisplayView != null) {
            // Shows the stored warning 600 ms after post-creation, queued on the content view.
            snackbarDisplayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SnackbarVDesk.showLongWarningSnackbar(ActivityWithPageMessage.this, pageMessage);
                }
            }, pageMessageDelay);
        }
    }

    /**
     * Shows the message as a multi-line long snackbar on the given view after the shared delay; a
     * null or empty message shows nothing, and this is checked only when the delayed task runs.
     */
    public static void showPageMessage(final View v, final String message){
        v.postDelayed(new Runnable() {
            public void run() {
                if (message != null && !message.isEmpty()) {
                    MultilineSnackbar.make(v, message, Snackbar.LENGTH_LONG).show();
                }
            }
        }, pageMessageDelay);
    }
    /**
     * Posts through a Handler created on the calling thread, so the caller needs a thread with a
     * Looper; the message is checked only when the task runs.
     */
    public static void showPageMessage(final Activity a, final String message){
        try {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    if (message != null && !message.isEmpty()) {
                        SnackbarVDesk.showLongWarningSnackbar(a, message);
                    }
                }
            }, pageMessageDelay);
        } catch (NullPointerException e){
            e.printStackTrace();
        }

    }


    View snackbarDisplayView;
    public static String pageMessageTextTag = "pageMessage";

    String pageMessage;
    Snackbar snackbar;

    /**
     * Delay in milliseconds shared by every delayed snackbar post in this class.
     */
    private static final int pageMessageDelay = 600;



    public static abstract class IntentBuilder
    {
        /**
         * Must hold the same text as the outer pageMessageTextTag, or onCreate will not find the
         * message.
         */
        private static String pageMessageTextTag = "pageMessage";
        private String pageMessage = null;
        private Class<?> activityClass;
        protected Context context;

        public IntentBuilder(Context context, Class<?> activityClass)
        {
            this.context = context;
            this.activityClass = activityClass;
            pageMessage = null;
        }

        public IntentBuilder setPageMessage(String message)
        {
            this.pageMessage = message;
            return  this;
        }

        /**
         * Always attaches a bundle, adding the message only when one was set.
         */
        public Intent build()
        {
            Intent intent = new Intent(context, activityClass);

            Bundle bundle = new Bundle();
            if (pageMessage != null)
            {
                bundle.putString(pageMessageTextTag,pageMessage);
            }
            intent.putExtras(bundle);
            return  intent;
        }
    }

}
