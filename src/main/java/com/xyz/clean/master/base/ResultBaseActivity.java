/*
 * Base for result screens that pair a result panel with a primary native ad and, when allowed, a
 * secondary ad, all fetched from AdManager by key. A subclass calls initViews after setting its
 * layout, then loadAds. Load callbacks set primaryAdLoaded and secondaryAdLoaded and call
 * tryShowAd, which invokes the subclass's displayAd once every needed ad is ready. animateAndShow
 * picks the path: show the secondary ad after animateIn, or reveal the result with the primary ad.
 * revealResult and onResume take the primary ad, and bindAd picks a layout and populate method by
 * the ad's runtime type before swapping it into adContainer.
 */
package com.xyz.clean.master.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zendanex.insurance.module.BaseAdLoader;
import com.zendanex.space.ad.AdAnimationParam;
import com.zendanex.space.ad.AdItem;
import com.zendanex.space.ad.AdShower;
import com.zendanex.space.ad.listener.AdCallbacks;
import com.zendanex.space.ad.listener.click.AdClickListener;
import com.xyz.clean.master.R;
import com.xyz.clean.master.action.AdManager;
import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.helper.ViewAnimations;
import com.xyz.clean.master.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

public abstract class ResultBaseActivity extends BaseActivity {
    protected FrameLayout adContainer;
    protected View resultContainer;
    protected TextView sizeText;
    protected TextView hintText;
    private View closeButton;

    /**
     * Set by loadAds and reused by every later hasLoadedAd and takeAd call.
     */
    private String primaryAdKey;
    private String secondaryAdKey;

    /**
     * Readiness flags for the two ads; they are set on load and never cleared, and tryShowAd and
     * animateAndShow branch on them.
     */
    private boolean primaryAdLoaded;
    private boolean secondaryAdLoaded;

    /**
     * Whether AdManager allowed a secondary ad; when false, the primary ad alone is enough to
     * show.
     */
    private boolean hasSecondaryAd;

    /**
     * AdItem ads bound on this screen, released in onDestroy.
     */
    private final List<AdItem> shownAds = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts result screen creations under locker_guided_count; with no stored value, the
        // default 0 becomes 1 on the first creation.
        int count = SystemInfoUtils.getInt(getApplicationContext(), 0, "locker_guided_count");
        SystemInfoUtils.saveInt(getApplicationContext(), ++count, "locker_guided_count");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to a screen whose ad is already visible, a newly loaded primary ad replaces
        // the current one. Exceptions are swallowed, and because each bind method attaches its
        // view only after populating it, a failure leaves the old ad in place.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            if (AdManager.getInstance().hasLoadedAd(primaryAdKey)) {
                try {
                    Object adItem = AdManager.getInstance().takeAd(primaryAdKey);
                    bindAd(adItem);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Looks up views, so a subclass has to call it after setContentView; any of these views may be
     * absent from a layout, but only the close button is checked for null here.
     */
    @CallSuper
    protected void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        resultContainer = findViewById(R.id.resultContainer);
        sizeText = (TextView) findViewById(R.id.resultSizeTV);
        hintText = (TextView) findViewById(R.id.resultHintTV);
        closeButton = findViewById(R.id.closeIV);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Each ad is requested only if AdManager does not already hold a loaded one, and the secondary
     * only when shouldLoad allows it. This method never calls tryShowAd, so already-loaded ads are
     * shown only through a later tryShowAd or animateAndShow call.
     */
    protected void loadAds(String primaryKey, String secondaryKey) {
        primaryAdKey = primaryKey;
        secondaryAdKey = secondaryKey;

        hasSecondaryAd = AdManager.getInstance().shouldLoad(this, secondaryKey);

        primaryAdLoaded = AdManager.getInstance().hasLoadedAd(primaryAdKey);
        if (!primaryAdLoaded) {
            loadPrimaryAd();
        }

        if (hasSecondaryAd) {
            secondaryAdLoaded = AdManager.getInstance().hasLoadedAd(secondaryAdKey);
            if (!secondaryAdLoaded) {
                loadSecondaryAd();
            }
        }
    }

    private void loadPrimaryAd() {
        AdCallbacks.LoadCallback callback = new AdCallbacks.LoadCallback() {
            @Override
            public void onLoaded(String strKey, int platform, Object ad) {
                // Ignored once the screen is finishing or the ad container is already visible, so
                // a late load does not trigger a second display.
                if (!isFinishing() && adContainer.getVisibility() != View.VISIBLE) {
                    primaryAdLoaded = true;
                    tryShowAd();
                }
            }

            @Override
            public void onFailed(String strKey, int platform, String errMsg) {

            }

            @Override
            public void onReloadRequired(String strKey, int platform) {
                // A reload request repeats the same request with a fresh callback.
                loadPrimaryAd();
            }

            @Override
            public void onLoadStarted(String strKey, int platform) {

            }
        };
        AdManager.getInstance().requestAd(primaryAdKey, callback);
    }

    private void loadSecondaryAd() {
        AdManager.getInstance().loadAd(this, secondaryAdKey,
                new AdCallbacks.AdCallback() {

                    @Override
                    public void onAdLoaded(String strKey, int platform, Object ad) {
                        // Only the finishing check applies here; the primary callback also checks
                        // container visibility.
                        if (!isFinishing()) {
                            secondaryAdLoaded = true;
                            tryShowAd();
                        }
                    }

                    @Override
                    public void onAdOpened(String strKey, int platform, Object ad) {

                    }

                    @Override
                    public void onAdClosed(String strKey, int platform, Object ad) {
                        // When the secondary ad is closed and the primary ad is ready, the
                        // subclass animates out and the result is then revealed with the primary
                        // ad; if the primary ad never loaded, nothing further happens.
                        if (isFinishing()) {
                            return;
                        }
                        if (primaryAdLoaded) {
                            animateOut(400, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (!isFinishing()) {
                                        revealResult(400);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdImpression(String strKey, int platform) {

                    }

                    @Override
                    public void onAdClick(String strKey, int platform) {

                    }

                    @Override
                    public void onError(String strKey, int platform, String errMsg) {
                    }
                });
    }

    protected void tryShowAd() {
        // Without a secondary ad, only primaryAdLoaded matters; with one, both flags must be true.
        // Example: hasSecondaryAd true, primary loaded and secondary pending, so displayAd waits
        // for the secondary load callback, which calls tryShowAd again.
        if ((!hasSecondaryAd) ? primaryAdLoaded : (primaryAdLoaded && secondaryAdLoaded)) {
            displayAd();
        }
    }

    /**
     * Subclasses return false to replace the endless bounce on the call-to-action with a flash,
     * which happens only when that view is a FlashButton.
     */
    protected boolean shouldBounceCta() {
        return true;
    }

    /**
     * Per-screen hooks: animateIn and animateOut play the screen transition and notify the
     * listener, which may be null, and tryShowAd calls displayAd once the required ads are ready.
     */
    protected abstract void animateIn(int duration, Animator.AnimatorListener listener);

    protected abstract void animateOut(int duration, Animator.AnimatorListener listener);

    protected abstract void displayAd();

    /**
     * Three paths: with a secondary ad, it is shown after animateIn ends; without one, a loaded
     * primary ad is revealed at once with the result; with neither, only animateIn runs.
     */
    protected void animateAndShow() {
        if (secondaryAdLoaded) {
            animateIn(400, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isFinishing()) {
                        // The secondary ad is taken only after the animation and only if the
                        // screen is still open; a BaseAdLoader shows itself, and any other object
                        // goes to AdShower with a 1200 ms animation parameter.
                        Object object = AdManager.getInstance().takeAd(secondaryAdKey);
                        if (object != null) {
                            if (object instanceof BaseAdLoader) {
                                ((BaseAdLoader) object).show();
                            } else {
                                AdAnimationParam animationParam = new AdAnimationParam.AdAnimationParamBuilder(3)
                                        .setDuration(1200).build();
                                AdShower.showAd(secondaryAdKey, object, animationParam);
                            }
                        }
                    }
                }
            });
        } else {
            if (primaryAdLoaded) {
                revealResult(400);
            } else {
                animateIn(400, null);
            }
        }
    }

    protected void revealResult(int duration) {
        // The close button is shown only for a Facebook NativeAd and hidden for every other type,
        // including null.
        Object adItem = AdManager.getInstance().takeAd(primaryAdKey);
        if (closeButton != null) {
            closeButton.setVisibility((adItem instanceof NativeAd) ?
                    View.VISIBLE : View.GONE);
        }

        // A null or unknown ad binds nothing, but the result panel and the ad container still
        // animate in.
        bindAd(adItem);
        ViewAnimations.zoomIn(resultContainer, duration);
        ViewAnimations.fadeInAccelerated(adContainer, duration,
                new AccelerateInterpolator());
    }

    /**
     * Dispatches on the runtime type in a fixed order; null, or an object matching none of the
     * five types, is ignored and the container keeps its previous content.
     */
    private void bindAd(Object adItem) {
        if (adItem instanceof NativeAd) {
            bindFacebookAd((NativeAd) adItem);
        } else if (adItem instanceof NativeAppInstallAd) {
            bindAdmobInstallAd((NativeAppInstallAd) adItem);
        } else if (adItem instanceof NativeContentAd) {
            bindAdmobContentAd((NativeContentAd) adItem);
        } else if (adItem instanceof AdItem) {
            bindZendanexAd((AdItem) adItem);
        } else if (adItem instanceof BaseAdLoader) {
            bindInsuranceAd((BaseAdLoader) adItem);
        }
    }

    private void bindFacebookAd(NativeAd ad) {
        View view = getLayoutInflater().inflate(R.layout.fb_ad, null);
        populateFacebook(ad, view);
        attachAdView(view);
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     */
    private void bindAdmobInstallAd(NativeAppInstallAd ad) {
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) getLayoutInflater().inflate(
                R.layout.ad_app_install, null);
        populateAdmobInstall(ad, nativeAppInstallAdView);
        attachAdView(nativeAppInstallAdView);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     */
    private void bindAdmobContentAd(NativeContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(
                R.layout.ad_content, null);
        populateAdmobContent(ad, adView);
        attachAdView(adView);
    }

    private void bindZendanexAd(AdItem ad) {
        View view = getLayoutInflater().inflate(R.layout.layout_ad, null);
        populateZendanex(ad, view);
        attachAdView(view);
    }

    private void bindInsuranceAd(BaseAdLoader ad) {
        View view = getLayoutInflater().inflate(R.layout.ad_content, null);
        populateInsurance(ad, view);
        attachAdView(view);
    }

    /**
     * Clears the container first so it holds exactly one ad view.
     */
    private void attachAdView(View adView) {
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    private void populateAdmobInstall(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        ad.getVideoController();
        adView.setHeadlineView(adView.findViewById(R.id.titleTV));
        adView.setBodyView(adView.findViewById(R.id.bodyTV));
        adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
        adView.setIconView(adView.findViewById(R.id.iconIV));
        // The MediaView is cast from the contentIV view, so the install layout has to use a
        // MediaView at that id.
        adView.setMediaView((MediaView) adView.findViewById(R.id.contentIV));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        TextView cta = (TextView) adView.getCallToActionView();
        cta.setText(ad.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        // Same call-to-action animation choice as the other populate methods: an endless bounce by
        // default, otherwise a repeating flash if the view is a FlashButton.
        if (shouldBounceCta()) {
            YoYo.with(Techniques.Bounce).duration(1000)
                    .repeat(YoYo.INFINITE).playOn(cta);
        } else if (cta instanceof FlashButton) {
            FlashButton button = (FlashButton) cta;
            button.setRepeatCount(ValueAnimator.INFINITE);
            button.startFlash();
        }
        // Registered last, after all asset views are assigned and filled.
        adView.setNativeAd(ad);
    }

    /**
     * Populates a {@link NativeContentAdView} with the relevant asset data from the given
     * {@link NativeContentAd}.
     */
    private void populateAdmobContent(NativeContentAd ad, NativeContentAdView adView) {
        // Each asset in the layout file must have a view id which matches the ones used below.
        adView.setHeadlineView(adView.findViewById(R.id.titleTV));
        adView.setImageView(adView.findViewById(R.id.contentIV));
        adView.setBodyView(adView.findViewById(R.id.bodyTV));
        adView.setCallToActionView(adView.findViewById(R.id.callToActionBtn));
        adView.setLogoView(adView.findViewById(R.id.iconIV));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        TextView cta = (TextView) adView.getCallToActionView();
        cta.setText(ad.getCallToAction());

        if (shouldBounceCta()) {
            YoYo.with(Techniques.Bounce).duration(1000)
                    .repeat(YoYo.INFINITE).playOn(cta);
        } else if (cta instanceof FlashButton) {
            FlashButton button = (FlashButton) cta;
            button.setRepeatCount(ValueAnimator.INFINITE);
            button.startFlash();
        }

        // Only the first image is shown; an empty list leaves the image view as inflated.
        List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = ad.getImages();
        if (imageList.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    imageList.get(0).getDrawable());
        }

        // The logo may be missing, so it is checked before use.
        com.google.android.gms.ads.formats.NativeAd.Image logoImage = ad.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
    }

    private void populateFacebook(NativeAd nativeAd,
                                  View adView) {
        TextView adAction;
        com.facebook.ads.MediaView adCover;

        // Views are found by the same ids as in the other layouts, and contentIV has to be a
        // Facebook MediaView here.
        ImageView adIcon = (ImageView) adView.findViewById(R.id.iconIV);
        TextView adTitle = (TextView) adView.findViewById(R.id.titleTV);
        adCover = (com.facebook.ads.MediaView) adView.findViewById(R.id.contentIV);
        TextView adBody = (TextView) adView.findViewById(R.id.bodyTV);
        adAction = (TextView) adView.findViewById(R.id.callToActionBtn);
        adTitle.setText(nativeAd.getAdTitle());
        adBody.setText(nativeAd.getAdBody());
        adAction.setText(nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
        adCover.setNativeAd(nativeAd);

        //Add adChoicesView
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The layout is freshly inflated on each bind, so the container gets one AdChoices view
        // per ad.
        adChoicesContainer.addView(new AdChoicesView(this, nativeAd, true));

        // Only the call-to-action view is registered as clickable for this ad.
        List<View> clickList = new ArrayList<>();
        clickList.add(adAction);
        AdShower.registerFacebookAd(nativeAd, adView, clickList);
    }

    private void populateZendanex(AdItem item, View adView) {
        // Without an item or its image map the screen is closed instead of showing a partial ad.
        if (item == null || item.getImageUrls() == null) {
            finish();
            return;
        }
        // Recorded before any view work, so it is destroyed in onDestroy even if a later step
        // fails.
        shownAds.add(item);
        View adContainer = adView.findViewById(R.id.adContainer);
        TextView title = (TextView) adView.findViewById(R.id.titleTV);
        TextView body = (TextView) adView.findViewById(R.id.bodyTV);
        TextView callToAction = (TextView) adView.findViewById(R.id.callToActionBtn);
        ImageView icon = (ImageView) adView.findViewById(R.id.iconIV);
        ImageView contentIv = (ImageView) adView.findViewById(R.id.contentIV);

        String titleString = item.getTitle();
        String bodyString = item.getDescription();
        String callString = item.getCallToAction();
        title.setText(titleString);
        body.setText(bodyString);
        callToAction.setText(callString);
        // Icon and large image load asynchronously through Glide, each showing its placeholder
        // until loaded; the large image is looked up under the 1200x628 key of the image map.
        String contentUrl = item.getIconUrl();
        Glide.with(this).load(contentUrl)
                .placeholder(R.drawable.holder_small)
                .centerCrop()
                .into(icon);
        contentUrl = (String) item.getImageUrls().get("1200x628");
        Glide.with(this).load(contentUrl)
                .placeholder(R.drawable.holder_big)
                .centerCrop()
                .into(contentIv);

        if (shouldBounceCta()) {
            YoYo.with(Techniques.Bounce).duration(1000)
                    .repeat(YoYo.INFINITE).playOn(callToAction);
        } else if (callToAction instanceof FlashButton) {
            FlashButton button = (FlashButton) callToAction;
            button.setRepeatCount(ValueAnimator.INFINITE);
            button.startFlash();
        }

        // Title, body, icon, image and call-to-action are all registered as click targets on the
        // ad container.
        List<View> clickList = new ArrayList<>();
        clickList.add(title);
        clickList.add(body);
        clickList.add(icon);
        clickList.add(contentIv);
        clickList.add(callToAction);
        AdShower.registerAd(item, adContainer, new AdClickListener() {
            @Override
            public void onAdClicked(String urlPath) {
            }

            @Override
            public void onAdClickHandled(String urlPath) {

            }
        }, clickList);
    }

    private void populateInsurance(BaseAdLoader ad, View adView) {
        View adContainer = adView.findViewById(R.id.adContainer);
        TextView title = (TextView) adView.findViewById(R.id.titleTV);
        TextView body = (TextView) adView.findViewById(R.id.bodyTV);
        TextView callToAction = (TextView) adView.findViewById(R.id.callToActionBtn);
        ImageView icon = (ImageView) adView.findViewById(R.id.iconIV);
        ImageView contentIv = (ImageView) adView.findViewById(R.id.contentIV);

        String adTitle = ad.getTitle();
        String adBody = ad.getBody();
        String adCTA = ad.getCallToAction();
        title.setText(adTitle);
        body.setText(adBody);
        callToAction.setText(adCTA);
        // The call-to-action is made non-clickable; only adContainer is handed to the ad through
        // registerView.
        callToAction.setClickable(false);
        Glide.with(this).load(ad.getIconUrl())
                .placeholder(R.drawable.holder_small)
                .centerCrop()
                .into(icon);
        // Unlike the other Glide loads, the large image here uses the generic placeholder
        // drawable.
        Glide.with(this).load(ad.getImageUrl())
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(contentIv);

        if (shouldBounceCta()) {
            YoYo.with(Techniques.Bounce).duration(1000)
                    .repeat(YoYo.INFINITE).playOn(callToAction);
        } else if (callToAction instanceof FlashButton) {
            FlashButton button = (FlashButton) callToAction;
            button.setRepeatCount(ValueAnimator.INFINITE);
            button.startFlash();
        }

        ad.registerView(adContainer);
    }

    @Override
    public void finish() {
        // Stores elapsedRealtime, time since boot that keeps counting during sleep, in
        // CleanStateHelper. Every exit through finish records it, including the close button, the
        // up button and populateZendanex.
        CleanStateHelper.setLastTime(SystemClock.elapsedRealtime());
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Destroys every AdItem bound during this screen's life, including ones replaced by a
        // later bind in onResume.
        for (AdItem item : shownAds) {
            AdShower.destroyAd(item);
        }
        super.onDestroy();
    }
}
