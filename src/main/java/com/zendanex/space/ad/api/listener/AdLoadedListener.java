/*
 * One-method callback that receives a link string when loading finishes.
 */
package com.zendanex.space.ad.api.listener;

public interface AdLoadedListener {
    void onLoaded(String link);
}
