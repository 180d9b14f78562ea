/*
 * Alias of the interstitial listener role under the loader's name, adding nothing.
 */
package com.zendanex.space.ad.loader;

import com.zendanex.space.ad.callback.AdCallbacks;

public interface AdLoader {

    interface AdListener extends AdCallbacks.AdListener {
    }
}
