// Stand-in for the Batmobi SDK's native ad result (com.batmobi.NativeAd). No ad is ever loaded here, so
// no instance is handed out.
package com.batmobi;

import android.view.View;

import java.util.List;

public interface NativeAd {
    /** The loaded ads, each a com.batmobi.AdData. */
    List getAds();

    /** Registers the view that shows the ad, for impressions and clicks. */
    void registerView(View view, AdData ad);
}
