/*
 * Drives the connect result page for one hotspot and the ads shown on it. The Activity creates the
 * presenter and then calls start with a Handler and its launching Intent; start reads the hotspot
 * and the start and go types, runs connect, and registers callbacks on the ResultPage. When the
 * page reports a connection, an interstitial and a native ad are preloaded; when it later asks for
 * them, each is shown from cache or loaded on demand. Closing an interstitial, or failing to load
 * one requested for display, moves the page on with moveUpAnim, and onResume and onDestroy are
 * forwarded to the page.
 */
package com.zendanex.wifi.security.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.InterstitialAd;
import com.zendanex.space.ad.AdRequest;
import com.zendanex.space.ad.manager.AdManager;
import com.zendanex.wifi.security.WifiSecurityManager;
import com.zendanex.wifi.security.ads.NativeAdManager;
import com.zendanex.wifi.security.model.WifiHotspot;
import com.zendanex.wifi.security.result.ResultPage;
import com.zendanex.wifi.security.util.Logger;
import com.zendanex.wifi.security.util.WifiHelper;

public class WifiConnectPresenter extends BasePresenter {
    int goType = -1;
    Handler handler;
    Resources resources;
    /**
     * Static, so the last value read by any instance is what every instance sees; it is -1 when
     * the Intent has no "start_type" extra.
     */
    public static int startType = -1;
    WifiHotspot hotspot;
    /**
     * Set when a type-187 connect begins; resetConnecting clears it.
     */
    boolean connecting = false;
    /**
     * Native ad preloaded after connection and held here until the page asks for it.
     */
    Object nativeAd;

    ResultPage controller;

    public WifiConnectPresenter(Activity activity) {
        super(activity);
        // The ResultPage is created here, but its view is built only when start runs.
        controller = new ResultPage(activity);
        this.resources = activity.getResources();
        // Wi-Fi helper setup failures are only printed, so the page still opens.
        try {
            WifiHelper.getInstance().init(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(Handler handler, Intent intent) {
        this.handler = handler;
        controller.createView();
        // Without extras the finish is only posted to the UI thread, so the rest of start still
        // runs with hotspot left null.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.hotspot = (WifiHotspot) bundle.getSerializable("WifiHotspot");
        } else {
            finishActivity();
        }

        if (this.hotspot != null) {
            Logger.debug("wifi connector receive " + this.hotspot.toString());
        }

        startType = intent.getIntExtra("start_type", -1);
        goType = intent.getIntExtra("go_type", -1);

        connect();

        controller.setResultCallback(new ConnectCallback() {
            @Override
            public void onFinish() {
                // Both branches finish the Activity with RESULT_CANCELED.
                switch (startType) {
                    case 187:
                        finishActivity();
                        break;
                    default:
                        finishActivity();
                        break;
                }
            }

            @Override
            public void onProgress(int progress) {
                if (187 == startType) {
                    if (progress > 60 && progress > 60 && progress <= 70) {

                    }
                }
            }

            @Override
            public void onConnected() {
                // A connection starts both preloads: the interstitial through NativeAdManager, the
                // native ad into the nativeAd field.
                loadBackupInterstitialAd();
                loadNativeAd(true);
            }

            @Override
            public void onInterstitialReady() {
                showInterstitialAd();
            }

            @Override
            public void onNativeReady() {
                showNativeAd();
            }
        });
    }

    private void finishActivity() {
        // The finish is posted to the UI thread, so this can be called from handler or ad
        // callbacks.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.setResult(Activity.RESULT_CANCELED);
                Logger.debug("normal 0");
                activity.finish();
            }
        });
    }

    public synchronized void onMessage(Message msg) {
        int what = msg.what;
    }

    private void connect() {
        // Only start type 187 shows the connected state and schedules the result step; for every
        // start type the hotspot is handed to the page afterwards.
        if (187 == startType) {
            connecting = true;
            controller.showConnected(hotspot);
            controller.onStepChanged(startType);
            // The result step is posted 4000 ms later on the Handler given to start, so start must
            // set handler before it calls connect.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    controller.onResultStep(startType,hotspot);
                }
            },4000);

        }

        controller.setHotspot(hotspot);
    }


    public interface ConnectCallback {
        void onFinish();
        void onProgress(int progress);
        void onConnected();
        void onInterstitialReady();
        void onNativeReady();
    }

    public void onCreate() {

    }

    public void onResume() {
        controller.onResume();
    }

    public void resetConnecting() {
        connecting = false;
    }

    public void onDestroy() {
        // Tells the page to finish its callback work when the Activity is destroyed.
        controller.callbackFinish();

    }

    /**
     * Loads an interstitial for the given placement and shows it as soon as it arrives, then
     * clears the ad cache; whether the ad is closed or fails to load, the page moves up to its
     * verdict.
     */
    private void loadInterstitialAd(String id) {
        AdRequest request = new AdRequest.Builder()
                .setKey(NativeAdManager.interstitialAdIdKey)
                .setPlacementId(id)
                .setAdOptions(WifiSecurityManager.getInstance().getAdConfig().getAdOptions())
                .build();
        NativeAdManager.getInstance().loadInterstitialAd(request, new AdManager.AdListener() {
            @Override
            public void onAdLoaded(String placementId, int adPlatform, Object ad) {
                ((InterstitialAd) ad).show();
                NativeAdManager.getInstance().clearCache(activity);
            }

            @Override
            public void onAdOpened(String placementId, int adPlatform, Object ad) {

            }

            @Override
            public void onAdClosed(String placementId, int adPlatform, Object ad) {
                Logger.debug("Interstitial ad closed");
                controller.moveUpAnim();
            }

            @Override
            public void onAdImpression(String placementId, int adPlatform) {

            }

            @Override
            public void onAdClick(String placementId, int adPlatform) {

            }

            @Override
            public void onError(String placementId, int adPlatform, String error) {
                Logger.error("load ad error");
                controller.moveUpAnim();
            }
        });

    }

    /**
     * Preload only: returns without loading when there is no ad config or no interstitial
     * placement id.
     */
    private void loadBackupInterstitialAd() {
        if (WifiSecurityManager.getInstance().getAdConfig() == null || WifiSecurityManager.getInstance().getAdConfig().getInterstitialPlacementId() == null) {
            return;
        }
        AdRequest request = new AdRequest.Builder()
                .setKey(NativeAdManager.interstitialAdIdKey)
                .setPlacementId(WifiSecurityManager.getInstance().getAdConfig().getInterstitialPlacementId())
                .setAdOptions(WifiSecurityManager.getInstance().getAdConfig().getAdOptions())
                .build();
        // onAdLoaded does nothing with the ad here; showInterstitialAd later looks for a cached ad
        // under the same key.
        NativeAdManager.getInstance().loadInterstitialAd(request, new AdManager.AdListener() {
            @Override
            public void onAdLoaded(String placementId, int adPlatform, Object ad) {
            }

            @Override
            public void onAdOpened(String placementId, int adPlatform, Object ad) {

            }

            @Override
            public void onAdClosed(String placementId, int adPlatform, Object ad) {
                Logger.debug("Interstitial ad closed");
                controller.moveUpAnim();
            }

            @Override
            public void onAdImpression(String placementId, int adPlatform) {

            }

            @Override
            public void onAdClick(String placementId, int adPlatform) {

            }

            @Override
            public void onError(String placementId, int adPlatform, String error) {
                // A preload error is only logged; the page moves on later through
                // showInterstitialAd, which loads again or calls moveUpAnim.
                Logger.error("load ad error");
            }
        });
    }

    private void showInterstitialAd() {
        // A cached interstitial is shown at once. Otherwise one is loaded and shown on arrival,
        // but only if a placement id is configured; with none, the page moves up to its verdict.
        Object cachedAd = NativeAdManager.getInstance().popCachedAd(NativeAdManager.interstitialAdIdKey);
        if (cachedAd != null) {
            ((InterstitialAd) cachedAd).show();
            NativeAdManager.getInstance().clearCache(activity);
        } else if (WifiSecurityManager.getInstance().getAdConfig() != null && WifiSecurityManager.getInstance().getAdConfig().getInterstitialPlacementId() != null) {
            loadInterstitialAd(WifiSecurityManager.getInstance().getAdConfig().getInterstitialPlacementId());
        } else {
            controller.moveUpAnim();
        }
    }

    /**
     * Returns without loading when there is no ad config. When isPreload is true, the ad is stored
     * in nativeAd for showNativeAd; when false, it goes straight to the controller.
     */
    private void loadNativeAd(boolean isPreload) {
        if (WifiSecurityManager.getInstance().getAdConfig() == null) {
            return;
        }
        AdRequest request = new AdRequest.Builder()
                .setKey(NativeAdManager.nativeAdIdKey)
                .setPlacementId(WifiSecurityManager.getInstance().getAdConfig().getNativePlacementId())
                .setAdOptions(WifiSecurityManager.getInstance().getAdConfig().getAdOptions())
                .build();
        NativeAdManager.getInstance().loadNativeAd(request, new AdManager.NativeAdListener() {
            @Override
            public void onAdLoaded(String placementId, int adPlatform, Object ad) {
                Logger.debug("native ad loaded " + ad);
                if (!isPreload) {
                    controller.onNativeAdReady(ad);
                } else {
                    nativeAd = ad;
                }
            }

            @Override
            public void onAdImpression(String placementId, int adPlatform) {

            }

            @Override
            public void onAdClick(String placementId, int adPlatform) {
            }

            @Override
            public void onError(String placementId, int adPlatform, String error) {
                Logger.debug(placementId + " " + adPlatform + " " + error);
            }
        });
    }

    /**
     * A preloaded native ad is handed to the page and the cache cleared; otherwise one is loaded
     * and passed straight to the page when a native placement id is configured, and with neither,
     * the page gets no native ad.
     */
    private void showNativeAd() {
        if (nativeAd != null) {
            Logger.debug("use cache native ad " + nativeAd);
            controller.onNativeAdReady(nativeAd);
            NativeAdManager.getInstance().clearCache(activity);
        } else if (WifiSecurityManager.getInstance().getAdConfig() != null && WifiSecurityManager.getInstance().getAdConfig().getNativePlacementId() != null) {
            loadNativeAd(false);
        }
    }
}
