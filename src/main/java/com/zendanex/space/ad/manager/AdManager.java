/*
 * NativeAdListener only renames NativeListener. An object of either type fits parameters typed
 * with the ad service's AdEventListener.
 */
package com.zendanex.space.ad.manager;

/**
 * The listener roles under the names the Insurance module and the Wi-Fi page use; each is the
 * ad service's role of the same kind.
 */
public interface AdManager {

    interface AdListener extends com.zendanex.space.ad.api.AdManager.AdListener {
    }

    interface NativeListener extends com.zendanex.space.ad.api.AdManager.AdEventListener {
    }

    interface NativeAdListener extends NativeListener {
    }
}
