// Stand-in for Fabric's com.crashlytics.android.answers.Answers (event analytics), which no
// reachable registry serves: logCustom writes the event it is given to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "logCustom " + event);
    }
}
