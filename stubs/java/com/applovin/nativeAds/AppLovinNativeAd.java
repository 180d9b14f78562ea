// Stand-in for the AppLovin SDK's native ad (com.applovin.nativeAds.AppLovinNativeAd): the assets the loader reads.
// No ad is ever loaded here, so no instance is handed out.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    /** Title. */
    String getTitle();

    /** Description. */
    String getDescription();

    /** Main image URL. */
    String getMainImageUrl();

    /** Call-to-action text. */
    String getCallToAction();

    /** Icon URL. */
    String getIconUrl();

    /** Star rating. */
    float getStarRating();

    /** Store name. */
    String getStoreName();

    /** Click URL. */
    String getClickUrl();

    /** Image URL. */
    String getImageUrl();

    /** Handles a click: opens the ad's target. */
    void handleClick(Context context);
}
