// Stand-in for the AppLovin SDK's ad load listener (com.applovin.b.AdLoadListener).
package com.applovin.b;

public interface AdLoadListener {
    /** An ad was loaded. */
    void onAdLoaded(Ad ad);

    /** The load failed with the given error code. */
    void onAdLoadFailed(int errorCode);
}
