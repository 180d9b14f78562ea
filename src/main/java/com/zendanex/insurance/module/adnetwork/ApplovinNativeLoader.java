/*
 * Loads one AppLovin native ad and exposes its text and image fields through the BaseAdLoader
 * getters. load asks the native ad service for a single ad, copies the first result into fields on
 * the handler thread, and reports success or failure. registerView then makes a view's clicks open
 * the ad and notify the caller's listener.
 */
package com.zendanex.insurance.module.adnetwork;

import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.manager.AdManager;

import java.util.List;

public class ApplovinNativeLoader extends BaseAdLoader {
    private int adNetwork = InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN;
    private String title;
    private String body;

    private String callToAction;
    private String iconUrl;
    private float starRating;
    private String storeName;
    private String clickUrl;
    private String imageUrl;
    private String mainImageUrl;

    private com.applovin.nativeAds.AppLovinNativeAd nativeAd;
    private AdManager.NativeListener listener;

    /**
     * Only the first ad is used; an empty or null list leaves every field as it was.
     */
    private void bindAd(List<com.applovin.nativeAds.AppLovinNativeAd> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        nativeAd = list.get(0);
        title = nativeAd.getTitle();
        body = nativeAd.getDescription();
        callToAction = nativeAd.getCallToAction();
        iconUrl = nativeAd.getIconUrl();
        starRating = nativeAd.getStarRating();
        storeName = nativeAd.getStoreName();
        clickUrl = nativeAd.getClickUrl();
        imageUrl = nativeAd.getImageUrl();
        mainImageUrl = nativeAd.getMainImageUrl();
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
        // Returns mainImageUrl, which comes from getMainImageUrl(). imageUrl is a separate field.
        return mainImageUrl;
    }

    public void setListener(AdManager.NativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(InsuranceRequestSetting request, final LoadListener loadListener) {
        // Asks for one ad; bindAd reads only index 0.
        AppLovinSdk.getInstance(Insurance.getContext()).getNativeAdService().loadNativeAds(1, new com.applovin.nativeAds.AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(final List<com.applovin.nativeAds.AppLovinNativeAd> list) {
                if (loadListener != null) {
                    // Binding happens inside the posted task, so the fields stay null until it
                    // runs, and it runs only when a load listener was given.
                    ThreadUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (list != null && !list.isEmpty()) {
                                bindAd(list);
                                loadListener.onLoaded(ApplovinNativeLoader.this);
                            } else {
                                // A successful callback with no ads becomes a failure with code
                                // -1, so the dispatcher falls through to the next network.
                                loadListener.onFailed(-1, "no applovin native ad fill");
                            }
                        }
                    });
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int err) {
                if (loadListener != null) {
                    loadListener.onFailed(err, "request applovin native ad error");
                }
            }
        });
    }

    @Override
    public void registerView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("register ad view can't be null");
        }
        // setOnClickListener replaces any click listener the view already had. handleClick needs a
        // loaded ad, so register only after onLoaded.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AppLovin SDK handles the click with the Insurance context before the
                // listener is told.
                nativeAd.handleClick(Insurance.getContext());
                if (listener != null) {
                    listener.onAdClick(AdSource.NATIVE, adNetwork);
                }
            }
        });
    }
}
