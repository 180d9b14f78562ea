/*
 * Declares callback contracts only. Every event comes keyed by the request key, so one listener
 * can serve several requests and tell them apart.
 */
package com.zendanex.space.ad.api;

/**
 * The ad service's listener roles. Every callback carries the request's key first and the ad
 * platform second (1 AdMob, 2 Facebook, other values the service's own ads).
 */
public interface AdManager {

    /**
     * Interstitial ads.
     */
    interface AdListener {
        void onAdLoaded(String key, int platform, Object ad);

        /**
         * Open and close events exist only in this interstitial role; the native role below has
         * none.
         */
        void onAdOpened(String key, int platform, Object ad);

        void onAdClosed(String key, int platform, Object ad);

        void onAdImpression(String key, int platform);

        void onAdClick(String key, int platform);

        void onError(String key, int platform, String message);
    }

    /**
     * Native ads.
     */
    interface AdEventListener {
        void onAdLoaded(String key, int platform, Object ad);

        void onAdImpression(String key, int platform);

        void onAdClick(String key, int platform);

        void onError(String key, int platform, String message);
    }
}
