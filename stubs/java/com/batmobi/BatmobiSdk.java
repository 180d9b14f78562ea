// Stand-in for the Batmobi SDK's entry (com.batmobi.BatmobiSdk), as the insurance loaders call it.
// No ad network is reachable here: every load answers once, on the main thread, with
// AdListener.onAdError(AdError) (no fill).
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BatmobiSdk {
    /** The error code of a load that found no ad. */
    public static final int NO_FILL = 1001;

    /** Initialises the SDK with the app key; there is nothing to set up here. */
    public static void init(Context context, String appKey) {
    }

    /** Sends the ad request. */
    public static void load(final com.batmobi.AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.getListener().onAdError(new AdError(NO_FILL, "no fill"));
            }
        });
    }
}
