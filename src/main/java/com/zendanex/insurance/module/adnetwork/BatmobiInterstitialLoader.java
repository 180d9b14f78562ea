package com.zendanex.insurance.module.adnetwork;

import com.batmobi.AdError;
import com.batmobi.BatAdType;
import com.batmobi.j;
import com.batmobi.l;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.manager.AdManager;

public class BatmobiInterstitialLoader extends BaseAdLoader {
    private AdManager.AdListener listener;
    private com.batmobi.f ad;


    public void setListener(AdManager.AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(InsuranceRequestSetting request, final LoadListener loadListener) {
        // Rejects a null request before anything is sent.
        if (request == null) {
            throw new IllegalArgumentException("request setting can't be null");
        }
        com.batmobi.c.a_2 batMobiRequest = new com.batmobi.c.a_2(Insurance.getContext(), request.getPlacementId(),
                BatAdType.INTERSTITIAL_320X480.getType(), new l() {
            @Override
            public void a(Object o) {
                // Stored before onLoaded is posted, so show can run once onLoaded arrives.
                ad = (com.batmobi.f) o;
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
            public void a(AdError adError) {
                if (loadListener != null) {
                    // Errors go straight to loadListener with the SDK's own code and message,
                    // without posting.
                    loadListener.onFailed(adError.getErrorCode(), adError.getMsg());
                }
            }

            @Override
            public void a() {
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
            public void b() {
                // Unlike the other callbacks, close is not posted to the handler. It runs on the
                // thread that delivers it.
                if (listener != null) {
                    listener.onAdClosed(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI, BatmobiInterstitialLoader.this);
                }
            }

            @Override
            public void c() {
                if (listener != null) {
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClick(AdSource.INTERSTITIAL, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI);
                            // The release runs inside the listener branch, so without a listener a
                            // clicked ad is not released here.
                            destroy();
                        }
                    });
                }
            }
        });
        // The request is only sent here. All callbacks above fire later.
        j.a(batMobiRequest.a());
    }

    @Override
    public void show() {
        // Requires a prior successful load. ad is null before that and after destroy.
        ad.c();
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.b();
            ad = null;
        }
    }
}
