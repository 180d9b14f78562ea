/*
 * Sets up the app process. onCreate skips secondary processes and any process whose name differs
 * from the package name. In the main process it sends a broadcast to WakeUpRecevier, stores the
 * singleton and runs initSdks. initSdks starts crash reporting, Kochava attribution, ads,
 * analytics user properties, version tracking and the remote startup config, then the antivirus
 * scan controller on the ThreadUtils handler, insurance and wifi security. The Kochava attribution
 * callback re-applies user properties; the first time it finds no stored install time, it saves
 * one and posts a first-open report. getAnalytics lazily creates one FirebaseAnalytics object that
 * all these steps share.
 */
package com.xyz.clean.master;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.process.checker.ProcessChecker;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.nq.antivirus.sdk.ScanController;
import com.zendanex.base.utils.ThreadUtils;
import com.zendanex.insurance.module.Insurance;
import com.zendanex.space.ad.AdShower;
import com.zendanex.wifi.security.WifiSecurityManager;
import com.xyz.clean.master.action.AdManager;
import com.xyz.clean.master.helper.AnalyticsUtils;
import com.xyz.clean.master.helper.StatsReporter;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.config.remote.AppStartupInitializer;
import com.xyz.clean.master.receiver.WakeUpRecevier;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KoalaApplication extends Application {

    /**
     * Set only in the main process and just before initSdks runs, so getInstance returns null in
     * other processes and before onCreate.
     */
    private static KoalaApplication instance;
    /**
     * Public flag that MainActivity sets to true when it starts its background services.
     */
    public boolean appReady = true;
    /**
     * Guard for initSdks. It is set only after every init step has returned, so a step that throws
     * leaves it false and a later call runs all the steps again.
     */
    private boolean initialized;

    private FirebaseAnalytics analytics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ProcessChecker.isSecondaryProcess(this)) {
            return;
        }

        String processName = SystemInfoUtils.getProcessName(this, android.os.Process.myPid());
        Log.d("process name", processName);
        if (getPackageName().equals(processName)) {
            sendBroadcast(new Intent(this, WakeUpRecevier.class));
            // Must come before initSdks, because the scan controller task posted there passes
            // getInstance() to its init.
            instance = this;

            initSdks();
        }
    }

    public void initSdks() {
        if (initialized) {
            return;
        }
        Fabric.with(this, new Crashlytics());
        configureTracker();
        AdShower.init(this);
        setUserProperties();
        checkAppVersion();
        AppStartupInitializer.init(this);

        // The scan controller init is posted to the ThreadUtils handler instead of running inline,
        // and its status result is only logged.
        ThreadUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d("ScanController", "status = " + ScanController.getInstance(getApplicationContext()).init(KoalaApplication.getInstance(), false));
            }
        });
        initInsurance();
        // Both ad unit ids are looked up in AdManager by key, and the analytics object passed is
        // the shared one from getAnalytics.
        WifiSecurityManager.getInstance().init(this, AdManager.getInstance().getAdmobOid("wifi_native_oid"), AdManager.getInstance().getAdmobOid("wifi_interstitial_oid"), "", getAnalytics(), false);

        initialized = true;
    }

    public static KoalaApplication getInstance() {
        return instance;
    }

    private void configureTracker() {
        Tracker.configure(new Tracker.Configuration(getApplicationContext())
                .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                .setLogLevel(3)
                .setAttributionUpdateListener(new AttributionUpdateListener() {
                    @Override
                    public void onAttributionUpdated(@NonNull String attribution) {
                        Log.d("tracke", "str" + Tracker.getAttribution());
                        setUserProperties();
                        // The stored install time works as a once-only marker. Only a callback
                        // that finds it empty saves the current time, formatted as month/day/year
                        // with a 24-hour clock in the default locale, and triggers the first-open
                        // report.
                        if (TextUtils.isEmpty(SystemInfoUtils.getString(KoalaApplication.this, "", "user_first_install_time_key"))) {
                            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                            Date now = Calendar.getInstance().getTime();
                            SystemInfoUtils.saveString(KoalaApplication.this, df.format(now), "user_first_install_time_key");

                            reportFirstOpen();
                        }
                    }
                }));
    }

    private void initInsurance() {
        Insurance.init(this);
    }

    private void setUserProperties() {
        // Runs at startup and again on every attribution update, so the channel property is
        // re-sent with whatever SystemInfoUtils.getCampaign returns at that moment.
        getAnalytics().setUserProperty("channel", SystemInfoUtils.getCampaign());
        getAnalytics().setUserProperty("store", "gp");
    }

    /**
     * 版本跟踪
     */
    private void checkAppVersion() {
        // An empty stored value means no version has been recorded. In that case the method
        // stores the current version and returns without logging.
        String lastVersion = SystemInfoUtils.getString(this, "", "app_version_name");
        // The first condition compares two constants, so this branch depends only on whether a
        // version was stored.
        if ("gp".equals("gp")
                && TextUtils.isEmpty(lastVersion)) {
            SystemInfoUtils.saveString(this, SystemInfoUtils.getVersionName(this), "app_version_name");
            return;
        }
        String current = SystemInfoUtils.getVersionName(this);
        // Example: with 1.0 stored and 1.1 current, it logs content "gp_version_1.0" with value
        // "1.0_1.1", then stores 1.1. An unchanged version logs nothing.
        if (TextUtils.isEmpty(lastVersion)
                || !current.equals(lastVersion)) {
            if (TextUtils.isEmpty(lastVersion)) {
                lastVersion = current;
            }
            AnalyticsUtils.logSelectContent("gp_version_" + lastVersion, lastVersion + "_" + current, null);
            SystemInfoUtils.saveString(this, current, "app_version_name");
        }
    }

    /**
     * 首次安装，跟踪 product_adopen
     */
    private void reportFirstOpen() {
        ThreadUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The store tag depends on whether the com.android.vending package is
                    // installed: gp if it is, x if not. The same result is sent as install_gp 1 or
                    // 0 with the product_adopen event.
                    boolean installedGp = SystemInfoUtils.getInstalledPackageNames(KoalaApplication.this).contains("com.android.vending");
                    String store;
                    if (installedGp) {
                        store = "gp";
                    } else {
                        store = "x";
                    }
                    AnalyticsUtils.logSelectContent("CATEGORY_FIRST_OPEN_" + SystemInfoUtils.getVersionName(KoalaApplication.this), store, null);
                    Map<String, String> map = new HashMap<>();
                    map.put("install_gp", "gp".equals(store) ? "1" : "0");
                    StatsReporter.reportEvent(KoalaApplication.this, "product_adopen", "", map);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }
}
