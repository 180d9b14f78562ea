/*
 * Test helper shared by the Wi-Fi security tests. init configures WifiSecurityManager with fixed
 * arguments, as the app's start does. connect makes the shadow WifiManager report a completed
 * connection to one network and a single matching scan result, whose capabilities string sets the
 * network's security. Tests call init before connect, then open pages or create the service.
 */
package com.zendanex.wifi.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** Sets the shadow Wi-Fi connection and starts the module the way the app's start does. */
final class WifiTestNetworks {
    static final String OPEN = "[ESS]";
    static final String WPA = "[WPA2-PSK-CCMP][ESS]";

    private WifiTestNetworks() {
    }

    static void init(Application app) {
        WifiSecurityManager.getInstance().init(app, "wifi_native", "wifi_interstitial", "", FirebaseAnalytics.getInstance(app), false);
    }

    static void connect(Application app, String ssid, String capabilities) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The BSSID's last byte comes from the SSID length, kept between 10 and 99. For example,
        // "HomeNet" has 7 letters, so 7 % 90 + 10 = 17 gives 02:00:00:00:00:17.
        String bssid = "02:00:00:00:00:" + (ssid.length() % 90 + 10);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // The scan result repeats the SSID and BSSID so it matches the connection, with a -50 dBm
        // signal at 2412 MHz.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ssid, bssid, capabilities, -50, 2412)));
    }
}
