/*
 * Receives a list of the service's ads on success, or a string code and an int error.
 */
package com.zendanex.space.ad.api.listener;

import com.zendanex.space.ad.AdItem;

import java.util.List;

public interface AdListLoadListener {
    void onLoaded(List<AdItem> ads);

    void onError(String code, int error);
}
