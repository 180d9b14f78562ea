// Stand-in for the AppLovin SDK's ad click listener (com.applovin.sdk.AppLovinAdClickListener).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    /** The ad was clicked. */
    void adClicked(AppLovinAd ad);
}
