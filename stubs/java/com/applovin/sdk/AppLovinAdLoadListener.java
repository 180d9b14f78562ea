// Stand-in for the AppLovin SDK's ad load listener (com.applovin.sdk.AppLovinAdLoadListener).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    /** An ad was loaded. */
    void adReceived(AppLovinAd ad);

    /** The load failed with the given error code. */
    void failedToReceiveAd(int errorCode);
}
