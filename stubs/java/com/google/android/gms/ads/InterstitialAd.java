// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads). No ad network is
// reachable here, so no interstitial is ever loaded.
package com.google.android.gms.ads;

public class InterstitialAd {

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
