// Stand-in for the Batmobi SDK's interstitial ad (com.batmobi.InterstitialAd). No ad is ever
// loaded here, so no instance is handed out.
package com.batmobi;

public interface InterstitialAd {
    /** Shows the ad. */
    void show();

    /** Releases the ad. */
    void destroy();
}
