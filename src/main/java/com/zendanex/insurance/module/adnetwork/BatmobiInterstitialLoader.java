/*
 * Loads and shows one Batmobi interstitial through a single Batmobi AdListener. That listener
 * receives both the load result and the later shown, clicked and closed events. load builds a
 * request for the request's placement id and hands it to BatmobiSdk. show and destroy act on the
 * ad kept from onAdLoaded.
 */
package com.zendanex.insurance.module.adnetwork;

import com.batmobi.AdError;
import com.batmobi.BatAdType;
import com.batmobi.AdListener;
import com.batmobi.BatmobiSdk;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.manager.AdManager;

public class BatmobiInterstitialLoader extends BaseAdLoader {
    private AdManager.AdListener listener;
    private com.batmobi.InterstitialAd ad;


    public void setListener(AdManager.AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(InsuranceRequestSetting request, final LoadListener loadListener) {
        if (request == null) {
            throw new IllegalArgumentException("request setting can't be null");
        }
        // The placement id is the only value read from the request; the ad type sets the format to
        // the 320x480 interstitial.
        com.batmobi.AdRequest batMobiRequest = new com.batmobi.AdRequest(Insurance.getContext(), request.getPlacementId(),
                BatAdType.INTERSTITIAL_320X480.getType(), new AdListener() {
            @Override
            public void onAdLoaded(Object loadedAd) {
                // The SDK hands over the ad as Object; it is cast to InterstitialAd, which show
                // and destroy then rely on.
                ad = (com.batmobi.InterstitialAd) loadedAd;
                if (loadListener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onLoaded(BatmobiInterstitialLoader.this);
                        }
                    });
                }
            }

            @Override
            public void onAdError(AdError adError) {
                if (loadListener != null) {
                    // Code and message come from the SDK's AdError. The dispatcher does not use
                    // them and either moves to the next network or reports -1.
                    loadListener.onFailed(adError.getErrorCode(), adError.getMsg());
                }
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdImpression(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI);
                        }
                    });
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    // Close is delivered directly, not posted through the handler like the other
                    // events.
                    listener.onAdClosed(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI, BatmobiInterstitialLoader.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClick(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI);
                            // destroy runs after onAdClick in the same posted task, so the ad is
                            // released once the click has been reported.
                            destroy();
                        }
                    });
                }
            }
        });
        BatmobiSdk.load(batMobiRequest.build());
    }

    @Override
    public void show() {
        ad.show();
    }

    @Override
    public void destroy() {
        // Guarded, so a second call or a call before load does nothing.
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
