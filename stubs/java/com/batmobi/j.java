// Stand-in for the Batmobi SDK's entry (com.batmobi.j), under the name the insurance loaders call.
// No ad network is reachable here: every load answers once, on the main thread, with
// l.a(AdError) (no fill).
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j {
    /** The error code of a load that found no ad. */
    public static final int NO_FILL = 1001;

    /** Initialises the SDK with the app key; there is nothing to set up here. */
    public static void a(Context context, String appKey) {
    }

    /** Sends the ad request. */
    public static void a(final com.batmobi.c.a_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.getListener().a(new AdError(NO_FILL, "no fill"));
            }
        });
    }
}
