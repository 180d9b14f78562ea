/*
 * Loads native and interstitial ads for named placements (oids) and records analytics for each
 * stage of an ad's life. One shared instance uses a remote config count to choose between two
 * paths. The AdShower path resolves AdMob and Facebook units from remote JSON, with static tables
 * as fallback. The Insurance SDK path uses a fixed placement id. Each path wraps the caller's
 * listener, forwards its callbacks and logs request, load, show and click events. Loaded ad
 * objects stay in one map until a caller takes them. Interstitials requested through loadAd are
 * throttled per placement by timestamps saved locally and minimum gaps read from remote config.
 */
package com.xyz.clean.master.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.koala.analytics.module.KoalaAnalytics;
import com.koala.analytics.module.KoalaEventBundle;
import com.zendanex.base.utils.DeviceUtils;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.insurance.module.InsuranceRequestSetting;
import com.zendanex.space.ad.AdShower;
import com.zendanex.space.ad.callback.AdCallbacks.AdListener;
import com.zendanex.space.ad.callback.AdCallbacks.NativeAdListener;
import com.zendanex.space.ad.request.AdRequestBuilder;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.config.remote.RemoteConfigValues;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.StatsReporter;
import com.xyz.clean.master.helper.SystemInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {

    /**
     * Fallback Facebook unit per oid. getFacebookOid uses it when the remote Facebook config lacks
     * the oid or its value can't be read.
     */
    private static final Map<String,String> facebookOids = new HashMap<>();
    /**
     * Fallback AdMob unit per oid for getAdmobOid. It also holds keys that facebookOids lacks,
     * such as the wifi and opt_ native-interstitial ones. Those oids therefore get a null Facebook
     * unit unless the remote config supplies one.
     */
    private static final Map<String,String> adUnitIds = new HashMap<>();

    /**
     * Loaded ads waiting to be shown, keyed by placement. Every path's onAdLoaded fills it and
     * takeAd drains it. A newer ad under the same key replaces the older one. The field is not
     * static, but the single shared instance makes it app-wide.
     */
    private Map<String,Object> loadedAds = new HashMap<String,Object>();

    static {

        // Keys are the exact placement strings callers pass as oid; lookups are by exact match.
        facebookOids.put("cleaner_oid", "");
        facebookOids.put("booster_oid", "");
        facebookOids.put("cooler_oid", "");
        facebookOids.put("anti_virus_oid", "");
        facebookOids.put("deep_antivirus_oid", "");
        facebookOids.put("deep2_antivirus_oid", "");
        facebookOids.put("cleaner_interstitial_oid", "");
        facebookOids.put("booster_interstitial_oid", "");
        facebookOids.put("cooler_interstitial_oid", "");
        facebookOids.put("antivirus_interstitial_oid", "");
        facebookOids.put("app_opened_interstitial_oid", "");
        facebookOids.put("auto_boost_id", "");
        facebookOids.put("uninstall_clean_oid", "");
        facebookOids.put("other_app_opened", "");
        facebookOids.put("app_quit_oid", "");
        facebookOids.put("battery_interstitial_oid", "");

        adUnitIds.put("cleaner_oid", "");
        adUnitIds.put("booster_oid", "");
        adUnitIds.put("cooler_oid", "");
        adUnitIds.put("anti_virus_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("deep_antivirus_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("deep2_antivirus_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("cleaner_interstitial_oid", "");
        adUnitIds.put("booster_interstitial_oid", "");
        adUnitIds.put("cooler_interstitial_oid", "");
        adUnitIds.put("app_opened_interstitial_oid", "");
        adUnitIds.put("battery_interstitial_oid", "");
        adUnitIds.put("auto_boost_id", "");
        adUnitIds.put("uninstall_clean_oid", "");
        adUnitIds.put("other_app_opened", "");
        adUnitIds.put("app_quit_oid", "");

        adUnitIds.put("wifi_native_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("wifi_interstitial_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("native_interstitial_booster_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        adUnitIds.put("opt_cleaner_native_interstitial_oid", "");
        adUnitIds.put("opt_cooler_native_interstitial_oid", "");
        adUnitIds.put("opt_boost_native_interstitial_oid", "");
        adUnitIds.put("opt_anti_virus_native_interstitial_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("opt_deep_anti_virus_native_interstitial_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("opt_deep2_anti_virus_native_interstitial_oid", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adUnitIds.put("opt_battery_native_interstital_oid", "");
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and no lazy setup is
     * needed.
     */
    private static final AdManager instance = new AdManager();

    private AdManager() {}

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Routes a native-ad request by the remote splash event amount. Zero uses the AdShower path
     * and a positive value uses the Insurance path. A negative value loads nothing and never calls
     * the listener. A null or empty oid also returns without any callback.
     */
    public void requestAd(final String oid, final NativeAdListener listener) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        if (RemoteConfigValues.getSplashEventAmount() == 0) {
            loadKoalaAd(oid, listener);
        } else if (RemoteConfigValues.getSplashEventAmount() > 0) {
            loadInsuranceAd(oid, listener);
        }
    }

    /**
     * Requests a native ad through AdShower with the AdMob and Facebook units resolved for oid, at
     * a 1200x628 image size. startTime and sessionId are captured once here. Every callback of
     * this request therefore reports the same session and measures load time from the moment of
     * the request.
     */
    private void loadKoalaAd(final String oid, final NativeAdListener listener) {
        final long startTime = System.currentTimeMillis();
        String facebookOid = getFacebookOid(oid);
        String admobOid = getAdmobOid(oid);
        final String sessionId = SystemInfoUtils.generateUniqueId(KoalaApplication.getInstance());
        // Counts the request before it is sent, so a request that later fails still appears in the
        // request tally.
        AnalyticsUtils.logSelectContent("CATEGORY_AD:" + oid, buildEventKey(AdManager.AD_REQUEST), null);
        AdShower.loadNativeAd(new AdRequestBuilder()
                        .setOid(oid)
                        .setImageSize("1200x628")
                        .setAdmobOid(admobOid)
                        .setFacebookOid(facebookOid)
                        .build(),
                new NativeAdListener() {
                    @Override
                    public void onAdLoaded(String pos, int ad_type, Object ad) {
                        // Keyed by the pos the SDK reports rather than by oid, so hasLoadedAd and
                        // takeAd find this ad under that pos.
                        loadedAds.put(pos, ad);
                        if (listener != null) {
                            listener.onAdLoaded(pos, ad_type, ad);
                        }
                        // The channel label keeps its default unless ad_type equals AD_TYPE_ADMOB
                        // (1) or AD_TYPE_FACEBOOK (2). Only those two also log a per-network
                        // loaded event.
                        String ch = "koala";
                        if (ad_type == AdManager.AD_TYPE_ADMOB) {
                            ch = "admob";
                            AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.ADMOB_AD_LOADED), null);
                        } else if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                            ch = "facebook";
                            AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.FB_AD_LOADED), null);
                        }

                        // Elapsed milliseconds since the request. For example, a request at t=1000
                        // that loads at t=2350 gives 1350, which is logged and reported as
                        // request_time.
                        long loadTime = System.currentTimeMillis() - startTime;
                        AnalyticsUtils.logSelectContent("AD_LOADED_TIME:" + pos, String.valueOf(loadTime), null);

                        Map<String, String> record = new HashMap<String, String>();
                        record.put("session_id", sessionId);
                        record.put("request_time", String.valueOf(loadTime));
                        // request_result is "1" here and "-1" in onError, so reports for one
                        // session_id tell success from failure.
                        record.put("request_result", "1");
                        record.put("ad_chennel", ch);
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", pos, record);
                    }

                    @Override
                    public void onError(String pos, int ad_type, String error_msg) {
                        if (listener != null) {
                            listener.onError(pos, ad_type, error_msg);
                        }
                        // Failure reports carry only the session and a -1 result, with no channel
                        // or request_time.
                        Map<String, String> record = new HashMap<String, String>();
                        record.put("session_id", sessionId);
                        record.put("request_result", "-1");
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", pos, record);
                    }

                    @Override
                    public void onAdClick(String pos, int ad_type) {

                        if (listener != null) {
                            listener.onAdClick(pos, ad_type);
                        }

                        String ch = "koala";
                        if (ad_type == AdManager.AD_TYPE_ADMOB) {
                            ch = "admob";
                            AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.ADMOB_AD_CLICK), null);
                        } else if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                            ch = "facebook";
                            AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.FB_AD_CLICK), null);
                        }

                        Map<String, String> record = new HashMap<String, String>();
                        record.put("ad_chennel", ch);
                        record.put("session_id", sessionId);
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adclick", pos, record);
                        Log.d("load native ad", "oid:" + pos);
                    }

                    @Override
                    public void onAdShow(String pos, int ad_type) {
                        if (listener != null) {
                            listener.onAdShow(pos, ad_type);
                        }
                        String ch = "koala";
                        if (ad_type == AdManager.AD_TYPE_ADMOB) {
                            ch = "admob";
                            AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.ADMOB_AD_IMPRESSION), null);
                        } else if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                            ch = "facebook";
                            AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.FB_AD_IMPRESSION), null);
                        }
                        Map<String, String> record = new HashMap<String, String>();
                        record.put("ad_chennel", ch);
                        record.put("session_id", sessionId);
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adshow", pos, record);
                    }
                });
    }

    /**
     * Requests a native ad from the Insurance SDK with a fixed placement id and ignores the oid
     * tables. The wrapper keys loadedAds by the caller's oid and forwards oid, not the SDK's pos,
     * to the listener. Analytics, by contrast, are logged under pos through logAdEvent.
     */
    private void loadInsuranceAd(final String oid, final NativeAdListener listener) {
        Insurance.loadNative(
                new InsuranceRequestSetting.Builder().setPlacementId("YOUR_NATIVE_PLACEMENT_ID").build(),
                new NativeAdListener() {
                    @Override
                    public void onAdLoaded(String pos, int ad_type, Object ad) {
                        loadedAds.put(oid, ad);
                        if (listener != null) {
                            listener.onAdLoaded(oid, ad_type, ad);
                        }
                        // The channel stays null for any network other than the two checked, and
                        // logAdEvent puts that null into its params.
                        String ch = null;
                        if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                            ch = "batmobi";
                        } else if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                            ch = "applovin";
                        }
                        logAdEvent(pos, "product_adrequest", ch);
                    }

                    @Override
                    public void onAdClick(String pos, int ad_type) {
                        if (listener != null) {
                            listener.onAdClick(oid, ad_type);
                        }
                        String ch = null;
                        if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                            ch = "batmobi";
                        } else if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                            ch = "applovin";
                        }
                        logAdEvent(pos, "product_adclick", ch);
                    }

                    @Override
                    public void onAdShow(String pos, int ad_type) {
                        if (listener != null) {
                            listener.onAdShow(oid, ad_type);
                        }
                        String ch = null;
                        if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                            ch = "batmobi";
                        } else if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                            ch = "applovin";
                        }
                        logAdEvent(pos, "product_adshow", ch);
                    }

                    // Errors are only forwarded; this path logs no failure event.
                    @Override
                    public void onError(String pos, int ad_type, String error_msg) {
                        if (listener != null) {
                            listener.onError(oid, ad_type, error_msg);
                        }
                    }
                }
        );
    }

    /**
     * Requests an interstitial through AdShower, but only when shouldLoad allows it.
     * recordLoadTime stamps the attempt before the request is sent, so the throttle window starts
     * at request time and also covers requests that fail. A null listener is accepted because
     * every callback checks it.
     */
    public void loadAd(Context context, final String oid, final AdListener listener) {
        if (shouldLoad(context, oid)) {
            recordLoadTime(oid);
        } else {
            return;
        }

        String facebookOid = getFacebookOid(oid);
        String admobOid = getAdmobOid(oid);

        AnalyticsUtils.logSelectContent("CATEGORY_AD:" + oid, buildEventKey(AdManager.AD_REQUEST), null);
        final long startTime = System.currentTimeMillis();
        final String sessionId = SystemInfoUtils.generateUniqueId(KoalaApplication.getInstance());
        AdShower.loadInterstitialAd(new AdRequestBuilder()
                        .setOid(oid)
                        .setAdmobOid(admobOid)
                        .setFacebookOid(facebookOid)
                        .build(),
        new AdListener() {
            @Override
            public void onAdLoaded(String pos, int ad_type, Object ad) {
                // Unlike the native AdShower path, this one caches the ad under oid.
                loadedAds.put(oid, ad);
                if (listener != null) {
                    listener.onAdLoaded(pos, ad_type, ad);
                }
                String ch = "koala";
                if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                    ch = "facebook";
                    AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.FB_AD_LOADED), null);
                } else if (ad_type == AdManager.AD_TYPE_ADMOB) {
                    ch = "admob";
                    AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.ADMOB_AD_LOADED), null);
                }

                // Load time and the request report use oid, while the per-network loaded events
                // above use pos.
                long loadTime = System.currentTimeMillis() - startTime;
                AnalyticsUtils.logSelectContent("AD_LOADED_TIME:" + oid, String.valueOf(loadTime), null);

                Map<String, String> record = new HashMap<String, String>();
                record.put("session_id", sessionId);
                record.put("request_time", String.valueOf(loadTime));
                record.put("request_result", "1");
                record.put("ad_chennel", ch);
                StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, record);
            }

            // Interstitial impressions for analytics are counted when the ad opens. The separate
            // onAdImpression callback feeds only the stats report.
            @Override
            public void onAdOpened(String pos, int ad_type, Object ad) {
                if (listener != null) {
                    listener.onAdOpened(pos, ad_type, ad);
                }
                if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                    AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.FB_AD_IMPRESSION), null);
                } else if (ad_type == AdManager.AD_TYPE_ADMOB) {
                    AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.ADMOB_AD_IMPRESSION), null);
                }
            }

            @Override
            public void onAdClosed(String pos, int ad_type, Object ad) {
                if (listener != null) {
                    listener.onAdClosed(pos, ad_type, ad);
                }
            }

            @Override
            public void onError(String pos, int ad_type, String error_msg) {
                if (listener != null) {
                    listener.onError(pos, ad_type, error_msg);
                }
                Map<String, String> record = new HashMap<String, String>();
                record.put("session_id", sessionId);
                record.put("request_result", "-1");
                StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, record);
            }

            // Clicks are logged to analytics only. On this path they are neither forwarded to the
            // caller's listener nor sent as a product_adclick report.
            @Override
            public void onAdClick(String pos, int ad_type) {
                if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                    AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.FB_AD_CLICK), null);
                } else if (ad_type == AdManager.AD_TYPE_ADMOB) {
                    AnalyticsUtils.logSelectContent("CATEGORY_AD:" + pos, buildEventKey(AdManager.ADMOB_AD_CLICK), null);
                }
            }

            // Not forwarded to the listener. It sends a product_adshow report under pos with the
            // same session id as the request.
            @Override
            public void onAdImpression(String pos, int ad_type) {
                String ch = "koala";
                if (ad_type == AdManager.AD_TYPE_FACEBOOK) {
                    ch = "facebook";
                } else if (ad_type == AdManager.AD_TYPE_ADMOB) {
                    ch = "admob";
                }
                Map<String, String> record = new HashMap<String, String>();
                record.put("ad_chennel", ch);
                record.put("session_id", sessionId);
                StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adshow", pos, record);
            }
        });
    }

    /**
     * Interstitial entry point, routed by the same remote splash event amount as requestAd. Zero
     * loads an AdMob-only ad, a positive value loads from the Insurance SDK, and a negative value
     * does nothing. Unlike loadAd, it applies no shouldLoad throttle and records no load time.
     */
    public void loadAdWithListener(Context context, final String oid, final AdListener listener) {
        if (RemoteConfigValues.getSplashEventAmount() == 0) {
            loadAdmobAd(context, oid, listener);
        } else if (RemoteConfigValues.getSplashEventAmount() > 0) {
            loadBatmobiAd(context, oid, listener);
        }
    }

    /**
     * Requests an AdMob-only interstitial; no Facebook unit is set. The ad is cached under pos,
     * and every report gives the channel as admob.
     */
    private void loadAdmobAd(Context context, final String oid, final AdListener listener) {
        final long startTime = System.currentTimeMillis();
        String admobOid = getAdmobOid(oid);

        final String sessionId = SystemInfoUtils.generateUniqueId(KoalaApplication.getInstance());
        AdShower.loadAdmobAd(new AdRequestBuilder()
                        .setOid(oid)
                        .setAdmobOid(admobOid)
                        .build(),
                new AdListener() {
                    @Override
                    public void onAdLoaded(String pos, int ad_type, Object ad) {
                        loadedAds.put(pos, ad);
                        if (listener != null) {
                            listener.onAdLoaded(pos, ad_type, ad);
                        }
                        AnalyticsUtils.logSelectContent("CATEGORY_AD:" + oid, buildEventKey(AdManager.ADMOB_AD_LOADED), null);

                        long loadTime = System.currentTimeMillis() - startTime;
                        Map<String, String> record = new HashMap<String, String>();
                        record.put("session_id", sessionId);
                        record.put("request_time", String.valueOf(loadTime));
                        record.put("request_result", "1");
                        record.put("ad_chennel", "admob");
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adrequest", oid, record);
                    }

                    @Override
                    public void onAdOpened(String pos, int ad_type, Object ad) {
                        if (listener != null) {
                            listener.onAdOpened(pos, ad_type, ad);
                        }
                    }

                    @Override
                    public void onAdClosed(String pos, int ad_type, Object ad) {
                        if (listener != null) {
                            listener.onAdClosed(pos, ad_type, ad);
                        }
                    }

                    // Failures are forwarded only; no failed-request report is sent here.
                    @Override
                    public void onError(String pos, int ad_type, String error_msg) {
                        if (listener != null) {
                            listener.onError(pos, ad_type, error_msg);
                        }
                    }

                    @Override
                    public void onAdImpression(String placementId, int adsType) {
                        if (listener != null) {
                            listener.onAdImpression(placementId, adsType);
                        }
                        AnalyticsUtils.logSelectContent("CATEGORY_AD:" + placementId, buildEventKey(AdManager.ADMOB_AD_IMPRESSION), null);

                        Map<String, String> record = new HashMap<String, String>();
                        record.put("ad_chennel", "admob");
                        record.put("session_id", sessionId);
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adshow", placementId, record);
                    }

                    @Override
                    public void onAdClick(String placementId, int adsType) {
                        if (listener != null) {
                            listener.onAdClick(placementId, adsType);
                        }
                        AnalyticsUtils.logSelectContent("CATEGORY_AD:" + placementId, buildEventKey(AdManager.ADMOB_AD_CLICK), null);

                        Map<String, String> record = new HashMap<String, String>();
                        record.put("ad_chennel", "admob");
                        record.put("session_id", sessionId);
                        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adclick", placementId, record);
                        // After logging, the click is also passed back to AdShower by placement
                        // id.
                        AdShower.onAdClicked(placementId);
                    }
                });
    }

    /**
     * Requests an interstitial from the Insurance SDK with a fixed placement id; context is not
     * used. The ad is cached under oid. Every callback forwards oid to the listener except
     * onAdLoaded, which forwards the SDK's pos.
     */
    private void loadBatmobiAd(Context context, final String oid, final AdListener listener) {
        Insurance.loadInterstitial(
                new InsuranceRequestSetting.Builder().setPlacementId("YOUR_INTERSTITIAL_PLACEMENT_ID").build(),
                new AdListener() {
                    @Override
                    public void onAdLoaded(String pos, int ad_type, Object ad) {
                        loadedAds.put(oid, ad);
                        if (listener != null) {
                            listener.onAdLoaded(pos, ad_type, ad);
                        }
                        String ch = null;
                        if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                            ch = "batmobi";
                        } else if (ad_type == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                            ch = "applovin";
                        }
                        logAdEvent(pos, "product_adrequest", ch);
                    }

                    @Override
                    public void onAdOpened(String pos, int ad_type, Object ad) {
                        if (listener != null) {
                            listener.onAdOpened(oid, ad_type, ad);
                        }
                    }

                    @Override
                    public void onAdClosed(String pos, int ad_type, Object ad) {
                        if (listener != null) {
                            listener.onAdClosed(oid, ad_type, ad);
                        }
                    }

                    @Override
                    public void onError(String pos, int ad_type, String error_msg) {
                        if (listener != null) {
                            listener.onError(oid, ad_type, error_msg);
                        }
                    }

                    @Override
                    public void onAdImpression(String placementId, int adsType) {
                        if (listener != null) {
                            listener.onAdImpression(oid, adsType);
                        }
                        String ch = null;
                        if (adsType == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                            ch = "batmobi";
                        } else if (adsType == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                            ch = "applovin";
                        }
                        logAdEvent(placementId, "product_adshow", ch);
                    }

                    @Override
                    public void onAdClick(String placementId, int adsType) {
                        if (listener != null) {
                            listener.onAdClick(oid, adsType);
                        }
                        String ch = null;
                        if (adsType == InsuranceRequestSetting.ADNetwork.AD_NETWORK_BATMOBI) {
                            ch = "batmobi";
                        } else if (adsType == InsuranceRequestSetting.ADNetwork.AD_NETWORK_APPLOVIN) {
                            ch = "applovin";
                        }
                        logAdEvent(placementId, "product_adclick", ch);
                    }
                }
        );
    }

    /**
     * Resolves the Facebook unit for oid, and a value in the remote Facebook config wins. The
     * static facebookOids entry is used when the config is null, lacks the key, or throws on
     * reading it. An oid found in neither gives null.
     */
    private String getFacebookOid( final String oid) {
        JSONObject json = RemoteConfigValues.getFbUiConfig();
        if (json != null && json.has(oid)) {
            try {
                return json.getString(oid);
            } catch (Exception e) {
                // ignore
                return facebookOids.get(oid);
            }
        }
        return facebookOids.get(oid);
    }

    /**
     * Same lookup as getFacebookOid, against the remote ad config and the AdMob unit table.
     */
    public String getAdmobOid(final String oid) {
        // Remote config takes priority over adUnitIds. The catch covers a key that is present but
        // can't be read, and falls back to the table, which gives null for unknown oids.
        JSONObject json = RemoteConfigValues.getAdUiConfig();
        if (json != null && json.has(oid)) {
            try {
                return json.getString(oid);
            } catch (Exception e) {
                return adUnitIds.get(oid);
            }
        }
        return adUnitIds.get(oid);
    }

    /**
     * Saves the current time under a per-placement key for the three throttled interstitials; any
     * other oid stores nothing. shouldLoad reads these same keys, so the two methods must stay in
     * step.
     */
    private void recordLoadTime(String oid) {
        if ("cleaner_interstitial_oid".equals(oid)) {
            SystemInfoUtils.saveLong(KoalaApplication.getInstance(), System.currentTimeMillis(),
                    "clean_last_load_time_key");
        }
        if ("booster_interstitial_oid".equals(oid)) {
            SystemInfoUtils.saveLong(KoalaApplication.getInstance(), System.currentTimeMillis(),
                    "boost_last_load_time_key");
        }
        if ("cooler_interstitial_oid".equals(oid)) {
            SystemInfoUtils.saveLong(KoalaApplication.getInstance(), System.currentTimeMillis(),
                    "cooler_last_load_time_key");
        }
    }

    /**
     * Decides whether an interstitial for oid may be requested now. Only the cleaner, booster and
     * cooler interstitial oids are throttled, each by its own remote delay in minutes. A delay of
     * 0 always allows and -1 always blocks. Any other delay allows when no time is stored (value 0
     * or less) or when at least delay × 60000 ms have passed. Every other non-empty oid is
     * allowed; a null or empty oid is refused.
     */
    public boolean shouldLoad(Context context, final String oid) {
        if (!TextUtils.isEmpty(oid)) {
            if ("cleaner_interstitial_oid".equals(oid))
            {
                long lastLoadTime = SystemInfoUtils.getLong(context, 0L, "clean_last_load_time_key");
                // Example: a delay of 30 gives 1,800,000 ms. A last load 10 minutes ago (600,000
                // ms) is too recent and falls through to return false, while one 31 minutes ago
                // passes. The 60000L literal makes the product a long, so large delays cannot
                // overflow int.
                if (RemoteConfigValues.getColdInstallDelayTime() == 0 || (RemoteConfigValues.getColdInstallDelayTime() != -1 &&
                        (lastLoadTime <= 0 || System.currentTimeMillis() - lastLoadTime >= RemoteConfigValues.getColdInstallDelayTime() * 60000L))) {
                    return true;
                }
            } else if ("booster_interstitial_oid".equals(oid))
            {
                long lastLoadTime = SystemInfoUtils.getLong(context, 0L, "boost_last_load_time_key");
                if (RemoteConfigValues.getBgInstallDelayTime() == 0 || (RemoteConfigValues.getBgInstallDelayTime() != -1 &&
                        (lastLoadTime <= 0 || System.currentTimeMillis() - lastLoadTime >= RemoteConfigValues.getBgInstallDelayTime() * 60000L))) {
                    return true;
                }
            } else if ("cooler_interstitial_oid".equals(oid))
            {
                long lastLoadTime = SystemInfoUtils.getLong(context, 0L, "cooler_last_load_time_key");
                if (RemoteConfigValues.getColdOpenDelayTime() == 0 || (RemoteConfigValues.getColdOpenDelayTime() != -1 &&
                        (lastLoadTime <= 0 || System.currentTimeMillis() - lastLoadTime >= RemoteConfigValues.getColdOpenDelayTime() * 60000L))) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True while a loaded ad for pos sits in the cache. It stays true until takeAd removes it.
     */
    public boolean hasLoadedAd(String pos) {
        return loadedAds.containsKey(pos);
    }

    /**
     * Removes and returns the cached ad for pos, so each loaded ad is handed out at most once.
     * Returns null when nothing is cached under pos.
     */
    public Object takeAd(String pos) {
        Object ad = loadedAds.get(pos);
        loadedAds.remove(pos);
        return ad;
    }

    /**
     * Action codes for buildEventKey; each selects an event-name prefix.
     */
    public static final int AD_REQUEST = 0;
    public static final int FB_AD_LOADED = 1;
    public static final int FB_AD_IMPRESSION = 2;
    public static final int FB_AD_CLICK = 3;
    public static final int ADMOB_AD_LOADED = 4;
    public static final int ADMOB_AD_IMPRESSION = 5;
    public static final int ADMOB_AD_CLICK = 6;

    /**
     * Compared with the ad_type from AdShower callbacks to pick the network label and per-network
     * events. Any other value keeps the default label.
     */
    public static final int AD_TYPE_FACEBOOK = 2;
    public static final int AD_TYPE_ADMOB = 1;

    /**
     * Builds an analytics event name by adding the install-day count to the action's prefix. For
     * example, FB_AD_CLICK with 3 install days gives "FB_AD_CLICK_3". Any action code outside 0–6
     * returns null.
     */
    public String buildEventKey(int action) {
        String key = null;
        switch (action) {
            case AD_REQUEST:
                key = "AD_REQUEST_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
            case FB_AD_LOADED:
                key = "FB_AD_LOADED_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
            case FB_AD_IMPRESSION:
                key = "FB_AD_IMPRESSION_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
            case FB_AD_CLICK:
                key = "FB_AD_CLICK_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
            case ADMOB_AD_LOADED:
                key = "ADMOB_AD_LOADED_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
            case ADMOB_AD_IMPRESSION:
                key = "ADMOB_AD_IMPRESSION_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
            case ADMOB_AD_CLICK:
                key = "ADMOB_AD_CLICK_" + SystemInfoUtils.getInstallDays(KoalaApplication.getInstance());
                break;
        }
        return key;
    }


    /**
     * Sends an event through KoalaAnalytics with the shared device params plus the channel. Only
     * the Insurance paths use it; the AdShower paths report through StatsReporter instead.
     */
    private static void logAdEvent(String oid, String eventName, String channel) {
        HashMap<String, String> params = getCommonParams();
        params.put("ad_chennel", channel);
        KoalaAnalytics.logEvent(new KoalaEventBundle.Builder()
                .setOid(oid)
                .setEventName(eventName)
                .setParams(params)
                .build());
    }

    /**
     * Builds a fresh map on each call, so logAdEvent can add the channel without touching other
     * events. Values come from DeviceUtils, read for the application instance.
     */
    private static HashMap<String, String> getCommonParams() {
        KoalaApplication context = KoalaApplication.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("app_version", DeviceUtils.getAppVersion(context));
        params.put("MNC", DeviceUtils.getMnc(context));
        params.put("MCC", DeviceUtils.getMcc(context));
        params.put("channel", DeviceUtils.getChannel(context));
        return params;
    }
}
