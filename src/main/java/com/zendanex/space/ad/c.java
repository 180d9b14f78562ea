package com.zendanex.space.ad;

/**
 * AdShower.showAd under its short name.
 */
public class c {
    public static void a(String key, Object ad, AdAnimationParam param) {
        AdShower.showAd(key, ad, param);
    }
}
