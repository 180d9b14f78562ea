package com.zendanex.space.ad.a;

import com.zendanex.space.ad.callback.AdCallbacks;

/**
 * The interstitial listener role under its short name.
 */
public interface a_2 {

    interface a_3 extends AdCallbacks.AdListener {
    }
}
