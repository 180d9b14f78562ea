/*
 * Implementers answer true once the request should stop.
 */
package com.zendanex.space.ad.internal.ads.koala;

/**
 * Lets the owner of a running ad request cancel it.
 */
public interface KoalaFilter {
    boolean isCancelled();
}
