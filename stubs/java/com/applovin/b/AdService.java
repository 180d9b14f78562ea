// Stand-in for the AppLovin SDK's full-screen ad service (the type AppLovinSdk.getAdService()
// returns): every load answers once, on the main thread, with onAdLoadFailed and the no-fill code.
package com.applovin.b;

import android.os.Handler;
import android.os.Looper;

public class AdService {
    /** The error code of a load that found no ad. */
    public static final int NO_FILL = 204;

    /** Loads an ad of the given size. */
    public void loadAd(AdSize size, final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(NO_FILL);
            }
        });
    }
}
