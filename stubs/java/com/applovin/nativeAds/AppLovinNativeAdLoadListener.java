// Stand-in for the AppLovin SDK's native ad load listener (com.applovin.nativeAds.AppLovinNativeAdLoadListener).
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    /** Native ads were loaded. */
    void onNativeAdsLoaded(List<AppLovinNativeAd> ads);

    /** The load failed with the given error code. */
    void onNativeAdsFailedToLoad(int errorCode);
}
