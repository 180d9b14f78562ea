/*
 * Single-ad form of the list callback: one item on success, or a code and an error.
 */
package com.zendanex.space.ad.api.listener;

import com.zendanex.space.ad.AdItem;

public interface AdLoadListener {
    void onLoaded(AdItem ad);

    void onError(String code, int error);
}
