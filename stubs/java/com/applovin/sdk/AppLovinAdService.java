// Stand-in for the AppLovin SDK's full-screen ad service (the type AppLovinSdk.getAdService()
// returns): every load answers once, on the main thread, with failedToReceiveAd and the no-fill code.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** The error code of a load that found no ad. */
    public static final int NO_FILL = 204;

    /** Loads an ad of the given size. */
    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        // The size is ignored, unlike AppLovin, which loads an ad of that size.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
