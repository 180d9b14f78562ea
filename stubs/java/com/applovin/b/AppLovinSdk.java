// Stand-in for the AppLovin SDK's entry object, as the insurance loaders call it
// (com.applovin.b.AppLovinSdk). No ad network is reachable here: every load answers once, on the main
// thread, with its error callback (no fill).
package com.applovin.b;

import android.content.Context;

import com.applovin.a.NativeAdService;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final NativeAdService nativeAdService = new NativeAdService();
    private final AdService adService = new AdService();

    /** Initialises the SDK; there is nothing to set up here. */
    public static void initialize(Context context) {
    }

    /** The SDK instance (the context may be null). */
    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /** The native ad service. */
    public NativeAdService getNativeAdService() {
        return nativeAdService;
    }

    /** The full-screen ad service. */
    public AdService getAdService() {
        return adService;
    }
}
