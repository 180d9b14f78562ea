/*
 * A lazy singleton holding the WifiManager that init fetches from the application context.
 * getWifiInfo, getConnectedWifiInfo and getWifiType build on one another, and all of them need
 * init to have run first.
 */
package com.zendanex.wifi.security.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The module's Wi-Fi helper: the current connection and the security type of its network.
 */
public class WifiHelper {
    private static WifiHelper instance;
    /**
     * Null until init runs.
     */
    private WifiManager wifiManager;

    public static synchronized WifiHelper getInstance() {
        if (instance == null) {
            instance = new WifiHelper();
        }
        return instance;
    }

    public void init(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * The connection info while associated with a network, else null.
     */
    public WifiInfo getConnectedWifiInfo() {
        WifiInfo info = getWifiInfo();
        // Only COMPLETED counts; states such as ASSOCIATING, AUTHENTICATING or DISCONNECTED all
        // yield null.
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            return null;
        }
        return info;
    }

    /**
     * 2 for WPA-class security, 1 for WEP, 0 for an open network, read from the scan result of
     * the connected access point; -1 when it is not among the scan results.
     */
    public int getWifiType() {
        WifiInfo info = getConnectedWifiInfo();
        if (info == null) {
            throw new IllegalStateException("wifi not connected");
        }
        // getSSID wraps a UTF-8 name in quotes, giving "Home", while ScanResult.SSID holds Home,
        // so the quotes are stripped before the comparison.
        String ssid = info.getSSID().replace("\"", "");
        List<ScanResult> results = wifiManager.getScanResults();
        // The first result that matches by BSSID, case-insensitively, or by SSID decides; a name
        // broadcast by several access points takes the first one listed.
        for (ScanResult result : results) {
            boolean sameBssid = result.BSSID != null && result.BSSID.equalsIgnoreCase(info.getBSSID());
            if (sameBssid || ssid.equals(result.SSID)) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                // WPA-class tokens are tested before WEP: [WPA2-PSK-CCMP][ESS] gives 2, [WEP][ESS]
                // gives 1, and [ESS] alone gives 0.
                if (caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE") || caps.contains("EAP")) {
                    return 2;
                }
                if (caps.contains("WEP")) {
                    return 1;
                }
                return 0;
            }
        }
        return -1;
    }
}
