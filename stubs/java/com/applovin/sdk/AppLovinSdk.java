// Stand-in for the AppLovin SDK's entry object, as the insurance loaders call it
// (com.applovin.sdk.AppLovinSdk). No ad network is reachable here: every load answers once, on the main
// thread, with its error callback (no fill).
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAdService;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinNativeAdService nativeAdService = new AppLovinNativeAdService();
    private final AppLovinAdService adService = new AppLovinAdService();

    /** Initialises the SDK; there is nothing to set up here. */
    public static void initializeSdk(Context context) {
    }

    /** The SDK instance (the context may be null). */
    public static AppLovinSdk getInstance(Context context) {
        // The context is ignored and the same instance always comes back, unlike AppLovin, which
        // takes the SDK key from the app's manifest through the context.
        return INSTANCE;
    }

    /** The native ad service. */
    public AppLovinNativeAdService getNativeAdService() {
        return nativeAdService;
    }

    /** The full-screen ad service. */
    public AppLovinAdService getAdService() {
        return adService;
    }
}
