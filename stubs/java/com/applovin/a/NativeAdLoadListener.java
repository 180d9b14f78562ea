// Stand-in for the AppLovin SDK's native ad load listener (com.applovin.a.NativeAdLoadListener).
package com.applovin.a;

import java.util.List;

public interface NativeAdLoadListener {
    /** Native ads were loaded. */
    void onNativeAdsLoaded(List<NativeAd> ads);

    /** The load failed with the given error code. */
    void onNativeAdsFailedToLoad(int errorCode);
}
