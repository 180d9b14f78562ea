// Stand-in for the AppLovin SDK's ad size type (com.applovin.sdk.AppLovinAdSize).
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
