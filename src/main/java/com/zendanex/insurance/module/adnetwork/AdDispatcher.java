/*
 * Runs a waterfall over the ad networks listed in a request. loadNative and loadInterstitial each
 * create a fresh dispatcher, whose try method picks the network at the current attempt index and
 * starts the matching loader. Each loader's failure callback bumps that dispatcher's counter for
 * the format. It then either tries the next network or, once the list is used up, reports a single
 * error to the caller's listener. On success the caller's listener gets the format, the network id
 * and the loader, which the caller then uses to show or register the ad.
 */
package com.zendanex.insurance.module.adnetwork;

import android.content.Context;

import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.manager.AdManager;

/**
 * the dispatcher for ad network.
 */
public class AdDispatcher {
    /**
     * Lazily created and shared by the whole process. Each load runs on a dispatcher of its own,
     * so loads in flight together keep separate attempt counters, one per ad format.
     */
    private static AdDispatcher instance;

    /**
     * Index into the request's network list for the next native attempt; only the failure
     * callbacks advance it.
     */
    private int nativeAttempt = 0;
    private int interstitialAttempt = 0;

    /**
     * Creation is double-checked under the class lock, so first calls that run at the same time
     * end up with one instance.
     */
    public static AdDispatcher getInstance() {
        if (instance == null) {
            synchronized (AdDispatcher.class) {
                if (instance == null) {
                    instance = new AdDispatcher();
                }
            }
        }
        return instance;
    }

    private AdDispatcher() {
    }

    private void tryNativeNetwork(InsuranceRequestSetting request, AdManager.NativeListener listener) {
        int adNetwork = 0;
        // pick the ad network for the current attempt, 0 when the list is exhausted
        if (request.getAdNetworks().size() > nativeAttempt) {
            adNetwork = request.getAdNetworks().get(nativeAttempt);
        }
        // Values other than the two known ids start no loader. With an empty list or such a value,
        // no callback reaches the listener at all.
        if (adNetwork != 0) {
            if (adNetwork == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                loadApplovinNative(request, listener);
            } else if (adNetwork == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                loadBatmobiNative(request, listener);
            }
        }
    }

    private void tryInterstitialNetwork(InsuranceRequestSetting request, AdManager.AdListener listener) {
        int adNetwork = 0;
        if (request.getAdNetworks().size() > interstitialAttempt) {
            adNetwork = request.getAdNetworks().get(interstitialAttempt);
        }
        if (adNetwork != 0) {
            if (adNetwork == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                loadApplovinInterstitial(request, listener);
            } else if (adNetwork == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                loadBatmobiInterstitial(request, listener);
            }
        }
    }

    private void loadApplovinNative(final InsuranceRequestSetting request, final AdManager.NativeListener listener) {
        ApplovinNativeLoader adLoader = new ApplovinNativeLoader();
        adLoader.setListener(listener);
        // This listener's onFailed writes nativeAttempt on the dispatcher this method runs on,
        // which is the fresh one made in loadNative, so the retry continues the same chain.
        adLoader.load(request, new BaseAdLoader.LoadListener() {
            @Override
            public void onLoaded(Object baseAdLoader) {
                if (listener != null) {
                    listener.onAdLoaded(AdSource.NATIVE, InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN, baseAdLoader);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Example with the default list of AppLovin then Batmobi: AppLovin fails and the
                // counter goes from 0 to 1; since 1 < 2, Batmobi is tried. If Batmobi also fails,
                // the counter reaches 2 and the listener gets error -1.
                nativeAttempt++;
                if (nativeAttempt < request.getAdNetworks().size()) {
                    tryNativeNetwork(request, listener);
                } else if (listener != null) {
                    listener.onError(AdSource.NATIVE, -1, "no ad network filled");
                }
            }
        });
    }

    private void loadBatmobiNative(final InsuranceRequestSetting request, final AdManager.NativeListener listener) {
        BatmobiNativeLoader adLoader = new BatmobiNativeLoader();
        // The caller's listener is also given to the loader, which uses it for click and
        // impression events after the load.
        adLoader.setListener(listener);
        adLoader.load(request, new BaseAdLoader.LoadListener() {
            @Override
            public void onLoaded(Object baseAdLoader) {
                if (listener != null) {
                    listener.onAdLoaded(AdSource.NATIVE, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI, baseAdLoader);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                nativeAttempt++;
                if (nativeAttempt < request.getAdNetworks().size()) {
                    tryNativeNetwork(request, listener);
                } else if (listener != null) {
                    listener.onError(AdSource.NATIVE, -1, "no ad network filled");
                }
            }
        });
    }

    private void loadApplovinInterstitial(final InsuranceRequestSetting request, final AdManager.AdListener listener) {
        ApplovinInterstitialLoader adLoader = new ApplovinInterstitialLoader();
        adLoader.setListener(listener);
        adLoader.load(request, new BaseAdLoader.LoadListener() {
            @Override
            public void onLoaded(Object baseAdLoader) {
                if (listener != null) {
                    listener.onAdLoaded(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN, baseAdLoader);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // The network's own code and message are not passed on; when the list runs out the
                // listener gets -1 and a fixed message.
                interstitialAttempt++;
                if (interstitialAttempt < request.getAdNetworks().size()) {
                    tryInterstitialNetwork(request, listener);
                } else if (listener != null) {
                    listener.onError(AdSource.INTERSTITIAL, -1, "no ad network filled");
                }
            }
        });
    }

    private void loadBatmobiInterstitial(final InsuranceRequestSetting request, final AdManager.AdListener listener) {
        BatmobiInterstitialLoader adLoader = new BatmobiInterstitialLoader();
        adLoader.setListener(listener);
        adLoader.load(request, new BaseAdLoader.LoadListener() {
            @Override
            public void onLoaded(Object baseAdLoader) {
                if (listener != null) {
                    listener.onAdLoaded(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI, baseAdLoader);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                interstitialAttempt++;
                if (interstitialAttempt < request.getAdNetworks().size()) {
                    tryInterstitialNetwork(request, listener);
                } else if (listener != null) {
                    listener.onError(AdSource.INTERSTITIAL, -1, "no ad network filled");
                }
            }
        });
    }

    public void loadNative(Context context, InsuranceRequestSetting request, AdManager.NativeListener listener) {
        // A null request fails here, before any loader starts.
        if (request == null) {
            throw new IllegalArgumentException("No Request setting");
        }
        // get ad network from request params
        // dispatch to ad network loader(applovin/batmobi)
        AdDispatcher dispatcher = new AdDispatcher();
        // Starting on a new dispatcher means each native request begins at index 0, whatever index
        // other requests have reached.
        dispatcher.tryNativeNetwork(request, listener);
    }

    public void loadInterstitial(Context context, InsuranceRequestSetting request, AdManager.AdListener listener) {
        if (request == null) {
            throw new IllegalArgumentException("Request setting can't be null");
        }
        // A fresh counter, so each interstitial request tries the list from the start.
        AdDispatcher dispatcher = new AdDispatcher();
        dispatcher.tryInterstitialNetwork(request, listener);
    }
}
