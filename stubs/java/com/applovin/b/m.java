// Stand-in for the AppLovin SDK's entry object, under the name the insurance loaders call
// (com.applovin.b.m). No ad network is reachable here: every load answers once, on the main
// thread, with its error callback (no fill).
package com.applovin.b;

import android.content.Context;

import com.applovin.a.NativeAdService;

public class m {
    private static final m INSTANCE = new m();

    private final NativeAdService nativeAdService = new NativeAdService();
    private final AdService adService = new AdService();

    /** Initialises the SDK; there is nothing to set up here. */
    public static void b(Context context) {
    }

    /** The SDK instance (the context may be null). */
    public static m c(Context context) {
        return INSTANCE;
    }

    /** The native ad service. */
    public NativeAdService M() {
        return nativeAdService;
    }

    /** The full-screen ad service. */
    public AdService N() {
        return adService;
    }
}
