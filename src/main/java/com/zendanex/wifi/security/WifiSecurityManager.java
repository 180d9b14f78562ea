/*
 * Single entry point for the Wi-Fi security feature. init starts the ad SDK and analytics, the
 * background WifiSecurityService, WifiHelper and a home-screen shortcut that is created once. The
 * open methods launch the security screen for the current network. Call init before the others:
 * createShortcut reads appContext, and the open and check methods use the WifiHelper that init
 * initialises. adConfig and appContext are static, so they are shared through the single instance
 * returned by getInstance.
 */
package com.zendanex.wifi.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.koala.analytics.module.KoalaAdAgent;
import com.zendanex.base.utils.PrefUtils;
import com.zendanex.space.ad.AdShower;
import com.zendanex.wifi.security.ads.AdConfig;
import com.zendanex.wifi.security.activity.WifiOffActivity;
import com.zendanex.wifi.security.activity.WifiSecurityActivity;
import com.zendanex.wifi.security.model.WifiHotspot;
import com.zendanex.wifi.security.util.EventTracker;
import com.zendanex.wifi.security.util.Logger;
import com.zendanex.wifi.security.util.MainThread;
import com.zendanex.wifi.security.util.ShortcutHelper;
import com.zendanex.wifi.security.util.WifiHelper;

public class WifiSecurityManager {
    private static WifiSecurityManager instance;
    private static AdConfig adConfig;
    private static Context appContext;

    private WifiSecurityManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from both creating one.
     */
    public static WifiSecurityManager getInstance() {
        if (instance == null) {
            synchronized (WifiSecurityManager.class) {
                if (instance == null) {
                    instance = new WifiSecurityManager();
                }
            }
        }
        return instance;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public void init(Context context, String appId, String appName, String channelId, FirebaseAnalytics firebaseAnalytics, boolean isDebug) {
        // Stored statically for createShortcut, which reads it during this same call.
        appContext = context;

        KoalaAdAgent.init(context);


        // The timestamp is fixed at 0. A new config is built on every init, but only the first one
        // is kept.
        AdConfig adConfig = new AdConfig.AdConfigBuilder()
                .setAppId(appId)
                .setAppName(appName)
                .setChannelId(channelId)
                .setTimestamp(0L)
                .build();

        // this.adConfig names the static field. A later init with different ids builds a config
        // that is discarded, and the first one remains.
        if (this.adConfig == null) {
            this.adConfig = adConfig;
        }

        // The AdShower.initialized guard keeps repeated init calls from initialising AdShower
        // again.
        if (!AdShower.initialized) {
            AdShower.init(context);
        }

        MainThread.init();
        Logger.setDebug(isDebug);

        // If starting the service or initialising WifiHelper throws, the exception is printed and
        // init still creates the shortcut and records the init event.
        try {
            context.startService(new Intent(context, WifiSecurityService .class));
            WifiHelper.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        createShortcut();
        EventTracker.init(firebaseAnalytics);
        EventTracker.track("CATEGORY_WIFI_SECURITY", "WIFI_SECURITY_INIT", "");
    }

    /**
     * Call this method to open Wifi Security page.
     */
    public void openSecurityPage(Activity host) {
        // When no network is connected the info is null, and the method returns without opening
        // anything.
        WifiInfo wifiInfo = WifiHelper.getInstance().getConnectedWifiInfo();

        if (wifiInfo != null) {
            WifiHotspot wifiHotspot = new WifiHotspot();
            // Android wraps UTF-8 SSIDs in double quotes. They are stripped here, so "\"HomeNet\""
            // becomes HomeNet.
            wifiHotspot.setSsid(wifiInfo.getSSID().replace("\"", ""));
            wifiHotspot.setBssid(wifiInfo.getBSSID());

            // If the Wi-Fi type cannot be read, the hotspot keeps its default type and the screen
            // still opens.
            try {
                wifiHotspot.setWifiType(WifiHelper.getInstance().getWifiType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(host, WifiSecurityActivity .class);
            intent.putExtra("start_type", 187);
            intent.putExtra("go_type", 13);

            Bundle bundle = new Bundle();
            bundle.putSerializable("WifiHotspot", wifiHotspot);
            bundle.putSerializable("WifiHotspot_type", -1);

            intent.putExtras(bundle);
            intent.setClass(host, WifiSecurityActivity .class);

            // Any result comes back to the host's onActivityResult with request code 0.
            host.startActivityForResult(intent, 0);
            host.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Call this method to check if a wifi hotspot is connected.
     */
    public boolean isWifiConnected() {
        WifiInfo info = WifiHelper.getInstance().getWifiInfo();

        // Counts as connected only when the supplicant handshake is COMPLETED and the SSID is
        // non-empty and does not contain "unknown". This excludes Android's "<unknown ssid>"
        // placeholder. The code assumes getWifiInfo returns non-null.
        boolean isConnected = info.getSupplicantState() == SupplicantState.COMPLETED && !TextUtils.isEmpty(info.getSSID()) && !info.getSSID().contains("unknown");

        Logger.log("wifi info " + info + " \n " + isConnected);

        return isConnected;
    }

    /**
     * Shows WifiOffActivity when isWifiConnected is false. That screen is started without
     * requesting a result.
     */
    public void openSecurityOrPrompt(Activity host) {
        if (isWifiConnected()) {
            openSecurityPage(host);
        } else {
            host.startActivity(new Intent(host, WifiOffActivity.class));
        }
    }

    private void createShortcut() {
        // The preference flag is set only after createShortcut returns. If creation throws, the
        // flag stays false and the next init tries again.
        if (!PrefUtils.getBoolean(appContext, false, "wifi_shortcuts_created")) {
            Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ws_ic_wifi_securityshortcut);
            ShortcutHelper.createShortcut(appContext, icon, appContext.getString(R.string.ws_wifi_security));
            PrefUtils.putBoolean(appContext, true, "wifi_shortcuts_created");
        }
    }

}
