// Stand-in for the AppLovin SDK's interstitial ad dialog (com.applovin.adview.AppLovinInterstitialAdDialog). No ad is ever loaded
// here, so it has nothing to show and its listeners are never called.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * showAndRender does nothing even when given an ad, unlike AppLovin, which displays it.
 */
public class AppLovinInterstitialAdDialog {

    /** Sets the display listener. */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    /** Sets the click listener. */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    /** Shows the ad. */
    public void showAndRender(AppLovinAd ad) {
    }

    /** Dismisses the view. */
    public void dismiss() {
    }
}
