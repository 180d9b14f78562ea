/*
 * Loads and shows one AppLovin interstitial. load asks the AppLovin ad service for the next
 * interstitial and keeps it. show wraps the stored ad in an interstitial dialog whose display and
 * click callbacks are forwarded to the caller's listener. destroy dismisses that dialog. load must
 * succeed before show, since show renders the stored ad.
 */
package com.zendanex.insurance.module.adnetwork;

import com.applovin.sdk.AppLovinSdk;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.manager.AdManager;

public class ApplovinInterstitialLoader extends BaseAdLoader {
    private com.applovin.sdk.AppLovinAd ad;
    private com.applovin.adview.AppLovinInterstitialAdDialog interstitialView;
    /**
     * Set by the dispatcher before load; it receives impression, click and close events once the
     * ad is shown.
     */
    private AdManager.AdListener listener;

    public void setListener(AdManager.AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(InsuranceRequestSetting request, final LoadListener loadListener) {
        AppLovinSdk.getInstance(Insurance.getContext()).getAdService().loadNextAd(com.applovin.sdk.AppLovinAdSize.INTERSTITIAL, new com.applovin.sdk.AppLovinAdLoadListener() {
            @Override
            public void adReceived(com.applovin.sdk.AppLovinAd applovinAd) {
                // Stored before onLoaded is posted, so show can render the ad as soon as the
                // caller hears of the load.
                ad = applovinAd;
                if (loadListener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadListener.onLoaded(ApplovinInterstitialLoader.this);
                        }
                    });
                }
            }

            @Override
            public void failedToReceiveAd(int err) {
                // Unlike success, failure is reported directly on the SDK's callback thread, and
                // the dispatcher may start the next network from there.
                if (loadListener != null) {
                    loadListener.onFailed(err, "load applovin interstitial ad error");
                }
            }
        });
    }

    @Override
    public void show() {
        // Each show builds a new dialog from the Insurance context, so init must have run.
        interstitialView = com.applovin.adview.AppLovinInterstitialAd.create(AppLovinSdk.getInstance(Insurance.getContext()), Insurance.getContext());
        interstitialView.setAdDisplayListener(new com.applovin.sdk.AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(com.applovin.sdk.AppLovinAd applovinAd) {
                if (listener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdImpression(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN);
                        }
                    });
                }
            }

            @Override
            public void adHidden(com.applovin.sdk.AppLovinAd applovinAd) {
                if (listener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClosed(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN, ApplovinInterstitialLoader.this);
                        }
                    });
                }
            }
        });

        interstitialView.setAdClickListener(new com.applovin.sdk.AppLovinAdClickListener() {
            @Override
            public void adClicked(com.applovin.sdk.AppLovinAd applovinAd) {
                if (listener != null) {
                    if (listener == null) {
                        return;
                    }
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClick(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN);
                        }
                    });
                }
                // destroy runs at once on the click callback, before the posted onAdClick task
                // reaches the listener. It dismisses the dialog and clears the ad.
                destroy();
            }
        });
        interstitialView.showAndRender(ad);
    }

    @Override
    public void destroy() {
        // Guarded by the dialog, so calling destroy before show, or a second time, does nothing.
        // After it, show has no ad to render until another load.
        if (interstitialView != null) {
            interstitialView.dismiss();
            interstitialView = null;
            ad = null;
        }
    }
}
