// Stand-in for the koala analytics module's ad event agent (com.koala.analytics.module.KoalaAdAgent):
// records each ad event in the log (tag "KoalaAdAgent") and sends nothing.
package com.koala.analytics.module;

import android.content.Context;
import android.util.Log;

public class KoalaAdAgent {
    private static final String TAG = "KoalaAdAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void logEvent(KoalaEventBundle event) {
        Log.i(TAG, "event " + event);
    }
}
