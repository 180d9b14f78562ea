package com.zendanex.wifi.security.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zendanex.space.ad.AdShower;
import com.zendanex.wifi.security.R;
import com.zendanex.wifi.security.util.Logger;
import com.zendanex.wifi.security.widget.FlashButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view for one native ad object and puts it into the container, replacing what was
 * there. All of the work runs in the constructor.
 */
public class NativeAdRenderer {
    LayoutInflater inflater;
    ViewGroup container;
    boolean showAnimation = true;
    int layoutStyle = 1;

    protected boolean shouldAnimate() {
        return showAnimation;
    }

    /**
     * A layout value of 2 or 3 picks the alternate layouts; any other value uses the default.
     * animate chooses an endless bounce over the FlashButton flash for the call-to-action.
     */
    public NativeAdRenderer(Context context, Object adObject, ViewGroup container, int layout, boolean animate) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.container = container;
        showAnimation = animate;

        layoutStyle = layout;

        Logger.log("start " + System.currentTimeMillis());

        bindAd(adObject);
    }

    /**
     * Facebook is tested first. An object of any other type renders nothing and leaves the
     * container unchanged.
     */
    private void bindAd(Object adObject) {
        if (adObject instanceof com.facebook.ads.NativeAd) {
            renderFacebookAd((com.facebook.ads.NativeAd) adObject);
        } else if (adObject instanceof NativeAppInstallAd) {
            renderAppInstallAd((NativeAppInstallAd) adObject);
        } else if (adObject instanceof com.google.android.gms.ads.formats.NativeContentAd) {
            renderContentAd((NativeContentAd) adObject);
        }
    }

    private void renderFacebookAd(NativeAd ad) {
        int layout = R.layout.ws_fb_ad;
        if (layoutStyle == 2) {
            layout = R.layout.ws_fb_ad2;
        } else if (layoutStyle == 3) {
            layout = R.layout.ws_fb_ad3;
        }

        // Inflated without a parent, so the root layout params in the layout file are not applied;
        // addView gives the view the container's defaults.
        View adView = inflater.inflate(layout, null);

        fillFacebookAd(ad, adView);

        showView(adView);

    }

    private void renderAppInstallAd(NativeAppInstallAd ad) {
        int layout = R.layout.ws_ad_app_install;
        if (layoutStyle == 2) {
            layout = R.layout.ws_ad_app_install2;
        } else if (layoutStyle == 3) {
            layout = R.layout.ws_ad_app_install3;
        }

        // The cast needs the layout root to be a NativeAppInstallAdView. All three install layouts
        // must contain the ids used below with matching view types.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(layout, null);

        fillAppInstallAd(ad, adView);

        showView(adView);
    }

    private void renderContentAd(NativeContentAd ad) {
        int layout = R.layout.ws_ad_content;
        if (layoutStyle == 2) {
            layout = R.layout.ws_ad_content2;
        } else if (layoutStyle == 3) {
            layout = R.layout.ws_ad_content3;
        }
        NativeContentAdView adView = (NativeContentAdView) inflater.inflate(layout, null);

        fillContentAd(ad, adView);

        showView(adView);
    }

    /**
     * The endless bounce is cancelled once the button leaves the window, when a new ad replaces it
     * or the screen closes, so the animator no longer holds the ad view.
     */
    private static void stopOnDetach(View view, final YoYo.YoYoString bounce) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                bounce.stop();
            }
        });
    }

    private void showView(View view) {
        Logger.log("end " + System.currentTimeMillis());
        // Removing first keeps at most one ad in the container.
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void fillAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                  NativeAppInstallAdView adView) {
        nativeAppInstallAd.getVideoController();

        // Asset views are assigned here, and setNativeAd comes last so the ad is attached after
        // its views are known.
        adView.setHeadlineView(adView.findViewById(R.id.titleTV));
        adView.setBodyView(adView.findViewById(R.id.bodyTV));
        adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
        adView.setIconView(adView.findViewById(R.id.iconIV));
        // contentIV must be an AdMob MediaView in the install layouts, but a Facebook MediaView in
        // the Facebook layouts.
        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.contentIV));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        TextView ctaBtn = (TextView) adView.getCallToActionView();
        ctaBtn.setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());

        if (shouldAnimate()) {
            // repeat(-1) bounces until the button leaves the window. Without animation only a
            // FlashButton flashes; a plain TextView stays still.
            stopOnDetach(ctaBtn, YoYo.with(Techniques.Bounce).duration(1000).repeat(-1).playOn(ctaBtn));
        } else {
            if (ctaBtn instanceof FlashButton) {
                FlashButton flashButton = (FlashButton) ctaBtn;
                flashButton.setRepeatCount(-1);
                flashButton.startFlash();
            }

        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void fillContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.titleTV));
        adView.setImageView(adView.findViewById(R.id.contentIV));
        adView.setBodyView(adView.findViewById(R.id.bodyTV));
        adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
        adView.setLogoView(adView.findViewById(R.id.iconIV));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());


        TextView ctaBtn = (TextView) adView.getCallToActionView();
        ctaBtn.setText(nativeContentAd.getCallToAction());

        if (shouldAnimate()) {
            stopOnDetach(ctaBtn, YoYo.with(Techniques.Bounce).duration(1000).repeat(-1).playOn(ctaBtn));
        } else {
            if (ctaBtn instanceof FlashButton) {
                FlashButton flashButton = (FlashButton) ctaBtn;
                flashButton.setRepeatCount(-1);
                flashButton.startFlash();
            }
        }

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // With no images, the layout's image view is left as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Populates the given view with data from a given
     * {@link com.facebook.ads.NativeAd}.
     *
     * @param ad     the object containing the ad's assets
     * @param adView the adView to populate
     */
    private void fillFacebookAd(NativeAd ad, View adView) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.iconIV);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.titleTV);
        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) adView.findViewById(R.id.contentIV);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.bodyTV);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.callToActionBtn);

        // Setting the Text.
        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdBody());
        nativeAdCallToAction.setText(ad.getAdCallToAction());

        // Downloading and setting the ad icon.
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

        // Bind the media view to the native ad object.
        nativeAdMedia.setNativeAd(ad);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // A new AdChoicesView is added on every fill, alongside whatever the inflated container
        // already holds.
        AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), ad, true);
        adChoicesContainer.addView(adChoicesView);



        // Register the call-to-action view as clickable.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action is registered as clickable; the rest of the ad view is not.
        clickableViews.add(nativeAdCallToAction);
        AdShower.registerAdView(ad, adView, clickableViews);
    }

}
