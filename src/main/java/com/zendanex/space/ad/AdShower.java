/*
 * Static entry point. The load methods read the request key at once and post the listener callback
 * to the main handler, so the answer arrives only after the load call has returned. The show,
 * register and destroy methods only log or return. reportEvent builds a koala event bundle and
 * hands it to KoalaAnalytics.
 */
package com.zendanex.space.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.koala.analytics.module.KoalaAnalytics;
import com.koala.analytics.module.KoalaEventBundle;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.space.ad.api.AdManager;
import com.zendanex.space.ad.listener.click.AdClickListener;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the zendanex ad service's entry point. There is no ad service here: every load
 * answers once, on the main thread, with onError and the request's key. With no ad ever loaded,
 * the show and register calls have nothing to show. Events go to the koala analytics module.
 */
public class AdShower {
    private static final String TAG = "AdShower";
    private static final String NO_FILL = "no ad service";

    public static boolean initialized = false;

    public static void init(Context context) {
        initialized = true;
    }

    public static void loadNativeAd(AdRequest request, final AdManager.AdEventListener listener) {
        // The key is read before posting, so the request is not touched later. A null request
        // fails here on the calling thread, not in the callback.
        final String key = request.getKey();
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A null listener is accepted, and the posted task then does nothing.
                if (listener != null) {
                    listener.onError(key, 0, NO_FILL);
                }
            }
        });
    }

    public static void loadInterstitialAd(AdRequest request, AdManager.AdListener listener) {
        answerNoFill(request, listener);
    }

    public static void loadAdmobAd(AdRequest request, AdManager.AdListener listener) {
        answerNoFill(request, listener);
    }

    /**
     * Interstitial and AdMob loads share this path, so both report the same message through
     * AdListener.onError.
     */
    private static void answerNoFill(AdRequest request, final AdManager.AdListener listener) {
        final String key = request.getKey();
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(key, 0, NO_FILL);
                }
            }
        });
    }

    /**
     * Sends an event: the category is its name, the label its ad id.
     */
    public static void reportEvent(Context context, String category, String label, Map<String, String> params) {
        KoalaEventBundle.Builder builder = new KoalaEventBundle.Builder().setOid(label).setEventName(category);
        // Null params leave the builder's params unset rather than passing an empty map.
        if (params != null) {
            builder.setParams(params);
        }
        KoalaAnalytics.logEvent(builder.build());
    }

    public static void onAdClicked(String key) {
        Log.d(TAG, "clicked " + key);
    }

    public static void showAd(String key, Object ad, AdAnimationParam param) {
        Log.d(TAG, "nothing to show for " + key);
    }

    public static void show(Object ad) {
        Log.d(TAG, "nothing to show");
    }

    public static void registerAd(AdItem item, View adView, AdClickListener listener, List<View> clickViews) {
    }

    public static void registerAdView(Object nativeAd, View adView, List<View> clickViews) {
    }

    /**
     * Facebook natives go through the same registration as other natives.
     */
    public static void registerFacebookAd(Object nativeAd, View adView, List<View> clickViews) {
        registerAdView(nativeAd, adView, clickViews);
    }

    public static void destroyAd(AdItem item) {
    }
}
