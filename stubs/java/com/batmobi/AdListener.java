// Stand-in for the Batmobi SDK's ad listener (com.batmobi.AdListener).
package com.batmobi;

public interface AdListener {
    /** An ad was loaded: a com.batmobi.NativeAd or com.batmobi.InterstitialAd. */
    void onAdLoaded(Object ad);

    /** The load failed. */
    void onAdError(AdError error);

    /** The ad was shown. */
    void onAdShown();

    /** The ad was closed. */
    void onAdClosed();

    /** The ad was clicked. */
    void onAdClicked();
}
