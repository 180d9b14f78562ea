/*
 * Wraps AdShower's native and interstitial loading. Each load passes a listener that stores the
 * loaded ad object in adCache under its id, forwards every callback to the caller's optional
 * listener, and logs request, impression and click events to KoalaAdAgent. Callers later take a
 * loaded ad out with popCachedAd, which removes it, so each cached object is handed out once.
 * clearCache empties the whole cache. The cache is an instance HashMap shared through the single
 * instance from getInstance.
 */
package com.zendanex.wifi.security.ads;

import android.content.Context;

import com.koala.analytics.module.KoalaAdAgent;
import com.koala.analytics.module.KoalaEventBundle;
import com.zendanex.space.ad.AdRequest;
import com.zendanex.space.ad.AdShower;
import com.zendanex.space.ad.api.AdManager;
import com.zendanex.wifi.security.util.Logger;

import java.util.HashMap;

public class NativeAdManager {
    private static NativeAdManager instance;
    /**
     * Keyed by the ad id reported to onAdLoaded. A second ad with the same id replaces the first.
     */
    private HashMap<String, Object> adCache = new HashMap<>();

    public static String nativeAdIdKey = "admob_native_wifi_koala_id";
    public static String interstitialAdIdKey = "admob_inter_wifi_koala_id";

    private NativeAdManager() {

    }

    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    public void loadNativeAd(final AdRequest request, final AdManager.AdEventListener listener) {
        AdShower.loadNativeAd(request, new AdManager.AdEventListener() {
            @Override
            public void onAdLoaded(String id, int platform, Object adObject) {
                // An ad with a null object or id is not cached, but it is still forwarded and
                // logged.
                if (adObject != null && id != null) {
                    Logger.log("cache put " + id + " " + adObject + " " + request.getPlacementId());
                    adCache.put(id, adObject);
                }

                if (listener != null) {
                    listener.onAdLoaded(id, platform, adObject);
                }

                // Platform 1 is logged as admob, 2 as facebook and any other value as koala. For
                // example, platform 2 gives "facebook".
                String channel = "koala";
                if (platform == 1) {
                    channel = "admob";
                } else if (platform == 2) {
                    channel = "facebook";
                }
                HashMap<String, String> paramMap = buildEventParams();
                paramMap.put("ad_chennel", channel);
                // A request event is logged only on a successful load. onError logs to Logger only
                // and sends nothing to KoalaAdAgent.
                KoalaAdAgent.logEvent(new KoalaEventBundle.Builder().setOid(id).setAction("product_adrequest").setExtra(paramMap).build());

            }

            @Override
            public void onAdClick(String id, int platform) {
                if (listener != null) {
                    listener.onAdClick(id, platform);
                }

                // Clicks use the same platform-to-channel mapping as loads.
                String channel = "koala";
                if (platform == 1) {
                    channel = "admob";
                } else if (platform == 2) {
                    channel = "facebook";
                }
                HashMap<String, String> paramMap = buildEventParams();
                paramMap.put("ad_chennel", channel);
                KoalaAdAgent.logEvent(new KoalaEventBundle.Builder().setOid(id).setAction("product_adclick").setExtra(paramMap).build());

                Logger.logEvent("click native ad", "oid:" + id);
            }

            @Override
            public void onAdImpression(String id, int platform) {
                Logger.log("onImpression " + id);
                if (listener != null) {
                    listener.onAdImpression(id, platform);
                }

                String channel = "koala";
                if (platform == 1) {
                    channel = "admob";
                } else if (platform == 2) {
                    channel = "facebook";
                }
                HashMap<String, String> paramMap = buildEventParams();
                paramMap.put("ad_chennel", channel);
                KoalaAdAgent.logEvent(new KoalaEventBundle.Builder().setOid(id).setAction("product_adshow").setExtra(paramMap).build());
            }

            @Override
            public void onError(String id, int platform, String message) {
                if (listener != null) {
                    // Errors are forwarded only, with no caching and no analytics event.
                    listener.onError(id, platform, message);
                }
                Logger.log("NativeAd load error:" + message);
            }
        });
    }


    public void loadInterstitialAd(final AdRequest request, final AdManager.AdListener listener) {
        AdShower.loadInterstitialAd(request, new AdManager.AdListener() {
            @Override
            public void onAdLoaded(String id, int platform, Object obj) {
                Logger.log("inner ad loaded");
                // Same caching rule as native ads: null objects or ids are not stored.
                if (obj != null && id != null) {
                    Logger.log("cache put " + id + " " + obj);
                    adCache.put(id, obj);
                }

                if (listener != null) {
                    listener.onAdLoaded(id, platform, obj);
                }

                HashMap<String, String> paramMap = buildEventParams();
                // Interstitial events are always labelled admob, whatever platform value arrives.
                paramMap.put("ad_chennel", "admob");
                KoalaAdAgent.logEvent(new KoalaEventBundle.Builder().setOid(id).setAction("product_adrequest").setExtra(paramMap).build());
            }

            @Override
            public void onAdOpened(String id, int platform, Object obj) {
                // Opened and closed callbacks are only forwarded and produce no analytics event.
                if (listener != null) {
                    listener.onAdOpened(id, platform, obj);
                }

            }

            @Override
            public void onAdClosed(String id, int platform, Object obj) {
                if (listener != null) {
                    listener.onAdClosed(id, platform, obj);
                }
            }

            @Override
            public void onAdImpression(String id, int platform) {
                if (listener != null) {
                    listener.onAdImpression(id, platform);
                }

                HashMap<String, String> paramMap = buildEventParams();
                paramMap.put("ad_chennel", "admob");
                KoalaAdAgent.logEvent(new KoalaEventBundle.Builder().setOid(id).setAction("product_adshow").setExtra(paramMap).build());
            }

            @Override
            public void onAdClick(String id, int platform) {
                if (listener != null) {
                    listener.onAdClick(id, platform);
                }

                HashMap<String, String> paramMap = buildEventParams();
                paramMap.put("ad_chennel", "admob");
                KoalaAdAgent.logEvent(new KoalaEventBundle.Builder().setOid(id).setAction("product_adclick").setExtra(paramMap).build());
            }

            @Override
            public void onError(String id, int platform, String errorDes) {
                if (listener != null) {
                    listener.onError(id, platform, errorDes);
                }
                Logger.log("interstitialAd load error:" + errorDes);
            }
        });
    }

    /**
     * Take-once lookup. The first call for a key returns the ad and removes it, and a second call
     * returns null. An unknown key also returns null.
     */
    public Object popCachedAd(String key) {
        Object result = null;
        if (adCache.containsKey(key)) {
            result = adCache.get(key);
            Logger.log("cache get " + key + " " + result);
            adCache.remove(key);
        }
        return result;
    }

    public void clearCache(Context context) {
        // Drops every cached ad, including any that were never popped.
        adCache.clear();
    }

    private HashMap<String, String> buildEventParams() {

        // A new map on each call keeps the channel entry added by one event out of the others. MCC
        // and MNC are always empty, and app_version is fixed at "1.0.0".
        HashMap<String, String> paramMap = new HashMap<>();


        paramMap.put("MCC", "");

        paramMap.put("MNC", "");

        paramMap.put("app_version", "1.0.0");

        return paramMap;
    }

}
