/*
 * Two fixed string tags. Callers compare by value, so both sides must use these constants.
 */
package com.zendanex.insurance.module.adnetwork;

/**
 * The ad format a listener callback is about, passed as its first argument.
 */
public class AdSource {
    public static final String NATIVE = "native";
    public static final String INTERSTITIAL = "interstitial";
}
