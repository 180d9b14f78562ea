// Stand-in for the AppLovin SDK's interstitial factory (com.applovin.adview.InterstitialAd).
package com.applovin.adview;

import android.content.Context;

import com.applovin.b.AppLovinSdk;

public class InterstitialAd {

    /** Makes an interstitial view for the SDK instance. */
    public static InterstitialAdView create(AppLovinSdk sdk, Context context) {
        return new InterstitialAdView();
    }
}
