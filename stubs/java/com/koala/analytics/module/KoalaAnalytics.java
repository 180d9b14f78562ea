// Stand-in for the koala analytics module's event sender (com.koala.analytics.module.KoalaAnalytics):
// records each event in the log (tag "KoalaAnalytics") and sends nothing.
package com.koala.analytics.module;

import android.util.Log;

public class KoalaAnalytics {

    public static void logEvent(KoalaEventBundle event) {
        Log.i("KoalaAnalytics", "event " + event);
    }
}
