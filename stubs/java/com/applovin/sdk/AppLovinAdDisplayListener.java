// Stand-in for the AppLovin SDK's ad display listener (com.applovin.sdk.AppLovinAdDisplayListener).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    /** The ad was shown. */
    void adDisplayed(AppLovinAd ad);

    /** The ad was hidden. */
    void adHidden(AppLovinAd ad);
}
