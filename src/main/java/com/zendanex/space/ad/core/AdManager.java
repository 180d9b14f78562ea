/*
 * Another alias of the interstitial listener role, adding no methods.
 */
package com.zendanex.space.ad.core;

import com.zendanex.space.ad.callback.AdCallbacks;

public interface AdManager {

    interface AdListener extends AdCallbacks.AdListener {
    }
}
