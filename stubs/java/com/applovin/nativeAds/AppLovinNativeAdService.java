// Stand-in for the AppLovin SDK's native ad service (the type
// AppLovinSdk.getNativeAdService() returns): every load answers once, on the main thread, with
// onNativeAdsFailedToLoad and the no-fill code.
package com.applovin.nativeAds;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdService;

public class AppLovinNativeAdService {

    /** Loads up to count native ads. */
    public void loadNativeAds(int count, final AppLovinNativeAdLoadListener listener) {
        // The count is ignored, unlike AppLovin, which requests that many ads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdsFailedToLoad(AppLovinAdService.NO_FILL);
            }
        });
    }
}
