/*
 * A pair of callbacks that receive an ad event name and an action name as strings.
 */
package com.zendanex.space.ad.api.listener;

public interface AdActionListener {
    void onAdEvent(String event);

    void onAdAction(String action);
}
