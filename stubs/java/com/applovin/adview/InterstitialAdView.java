// Stand-in for the AppLovin SDK's interstitial view (com.applovin.adview.InterstitialAdView). No ad is ever loaded
// here, so it has nothing to show and its listeners are never called.
package com.applovin.adview;

import com.applovin.b.Ad;
import com.applovin.b.AdClickListener;
import com.applovin.b.AdDisplayListener;

public class InterstitialAdView {

    /** Sets the display listener. */
    public void setAdDisplayListener(AdDisplayListener listener) {
    }

    /** Sets the click listener. */
    public void setAdClickListener(AdClickListener listener) {
    }

    /** Shows the ad. */
    public void show(Ad ad) {
    }

    /** Dismisses the view. */
    public void dismiss() {
    }
}
