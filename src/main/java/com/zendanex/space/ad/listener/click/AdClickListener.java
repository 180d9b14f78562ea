/*
 * Both methods receive the URL of the clicked ad as a string.
 */
package com.zendanex.space.ad.listener.click;

public interface AdClickListener {
    void onAdClicked(String url);

    void onAdClickHandled(String url);
}
