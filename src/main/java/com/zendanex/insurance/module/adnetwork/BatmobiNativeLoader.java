/*
 * Loads one Batmobi native ad and exposes its title, description, call to action, icon and image
 * through the BaseAdLoader getters. load sends a request for a single ad with image creatives at
 * the request's placement id. The same listener binds the result and forwards load, impression and
 * click events. registerView hands the caller's view back to the SDK together with the bound ad
 * data.
 */
package com.zendanex.insurance.module.adnetwork;

import android.view.View;

import com.batmobi.AdError;
import com.batmobi.BatAdType;
import com.batmobi.AdListener;
import com.batmobi.BatmobiSdk;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.manager.AdManager;

public class BatmobiNativeLoader extends BaseAdLoader {
    private int adNetwork = InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI;
    private com.batmobi.NativeAd nativeAd;
    private com.batmobi.AdData adData;

    private String title;
    private String body;

    private String callToAction;
    private String iconUrl;
    private float starRating;

    private String imageUrl;
    private AdManager.NativeListener listener;

    /**
     * Keeps the NativeAd even when it holds no ad data. In that case the text fields stay null,
     * while the later onLoaded still reports success.
     */
    private void bindAd(com.batmobi.NativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        this.nativeAd = nativeAd;
        if (nativeAd.getAds() == null || nativeAd.getAds().isEmpty()) {
            return;
        }
        // Only the first entry is read, which matches the ad count of 1 set on the request.
        adData = (com.batmobi.AdData) nativeAd.getAds().get(0);
        title = adData.getTitle();
        body = adData.getDescription();
        callToAction = adData.getCallToAction();
        // The icon is the first URL in the icon creative list; the main image comes separately
        // from getImageUrl.
        iconUrl = (String) adData.getCreativeUrls(com.batmobi.AdData.CREATIVE_ICON).get(0);
        starRating = adData.getRating();
        imageUrl = adData.getImageUrl();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public void setListener(AdManager.NativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(InsuranceRequestSetting request, final LoadListener loadListener) {
        String placementId = request.getPlacementId();
        com.batmobi.AdRequest batMobiRequest = new com.batmobi.AdRequest(Insurance.getContext(), placementId,
                BatAdType.NATIVE.getType(),
                new AdListener() {
                    @Override
                    public void onAdLoaded(Object loadedAd) {
                        // Binding happens before onLoaded is posted, whether or not a load
                        // listener was given, so the getters are filled by the time the caller
                        // hears of the load.
                        bindAd((com.batmobi.NativeAd) loadedAd);
                        if (loadListener != null) {
                            ThreadUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    loadListener.onLoaded(BatmobiNativeLoader.this);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        if (loadListener != null) {
                            loadListener.onFailed(adError.getErrorCode(), adError.getMsg());
                        }
                    }

                    // Impression and click events arrive on this same load-time listener and are
                    // forwarded to the native listener through the handler.
                    @Override
                    public void onAdShown() {
                        if (listener != null) {
                            ThreadUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdImpression(AdSource.NATIVE, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null) {
                            ThreadUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdClick(AdSource.NATIVE, InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI);
                                }
                            });
                        }
                    }
                });
        batMobiRequest.setAdCount(1);
        batMobiRequest.setCreativeTypes(new String[]{com.batmobi.AdData.CREATIVE_IMAGE});
        BatmobiSdk.load(batMobiRequest.build());
    }

    @Override
    public void registerView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("register view can't be null");
        }
        // Needs a successful load with ad data first, since nativeAd and adData both come from
        // bindAd.
        nativeAd.registerView(view, adData);
    }
}
