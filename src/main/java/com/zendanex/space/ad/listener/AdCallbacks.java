/*
 * LoadCallback chains default methods through two layers. An impression goes from onAdImpression
 * to onAdShow to onLoadStarted, and a click goes to onReloadRequired. Load results go to onLoaded
 * or onFailed. Implementers override only the four load-term methods.
 */
package com.zendanex.space.ad.listener;

/**
 * The listener roles under the names the result screens use.
 */
public interface AdCallbacks {

    interface AdCallback extends com.zendanex.space.ad.callback.AdCallbacks.AdListener {
    }

    /**
     * A native listener in load terms: loaded, failed, a click (after which the screen wants a
     * fresh ad) and the impression.
     */
    interface LoadCallback extends com.zendanex.space.ad.callback.AdCallbacks.NativeAdListener {
        void onLoaded(String key, int platform, Object ad);

        void onFailed(String key, int platform, String message);

        void onReloadRequired(String key, int platform);

        void onLoadStarted(String key, int platform);

        @Override
        default void onAdLoaded(String key, int platform, Object ad) {
            onLoaded(key, platform, ad);
        }

        @Override
        default void onError(String key, int platform, String message) {
            onFailed(key, platform, message);
        }

        /**
         * Every click calls onReloadRequired. A screen that also needs the click itself must
         * override onAdClick.
         */
        @Override
        default void onAdClick(String key, int platform) {
            onReloadRequired(key, platform);
        }

        @Override
        default void onAdShow(String key, int platform) {
            onLoadStarted(key, platform);
        }
    }
}
