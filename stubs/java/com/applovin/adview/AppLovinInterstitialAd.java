// Stand-in for the AppLovin SDK's interstitial factory (com.applovin.adview.AppLovinInterstitialAd).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    /** Makes an interstitial view for the SDK instance. */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        // Ignores both arguments, unlike AppLovin, whose dialog is bound to them.
        return new AppLovinInterstitialAdDialog();
    }
}
