/*
 * Aliases over the manager roles. NativeAdListener sends the impression callback to onAdShow
 * through a default method, so implementers override onAdShow instead.
 */
package com.zendanex.space.ad.callback;

import com.zendanex.space.ad.manager.AdManager;

/**
 * The listener roles under the names the app's ad manager uses.
 */
public interface AdCallbacks {

    interface AdListener extends AdManager.AdListener {
    }

    /**
     * A native listener that names the impression onAdShow.
     */
    interface NativeAdListener extends AdManager.NativeListener {
        void onAdShow(String key, int platform);

        /**
         * An implementer that overrides onAdImpression again skips onAdShow.
         */
        @Override
        default void onAdImpression(String key, int platform) {
            onAdShow(key, platform);
        }
    }
}
