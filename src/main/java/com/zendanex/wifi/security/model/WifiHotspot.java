/*
 * Serializable description of one access point, passed to the connect screen as an Intent extra.
 * Its identity is ssid plus bssid, and its signal level decides ordering. compareTo delegates to
 * compareLevel, so sorting a list of hotspots puts the strongest signal first, and equals matches
 * two hotspots only when both ssid and bssid are equal.
 */
package com.zendanex.wifi.security.model;

import java.io.Serializable;

public class WifiHotspot implements Serializable,Comparable {
    /**
     * Numeric fields start at -1 or 0 and the strings at empty, so a partly filled hotspot still
     * prints and compares without null checks on ssid or bssid.
     */
    private int index = -1;

    private String ssid = "";

    private String bssid = "";

    private int state = -1;
    private float level = 0.0f;

    private int networkId = -1;
    private int wifiType = -1;


    @Override
    public int compareTo(Object obj) {
        return compareLevel((WifiHotspot) obj);
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    @Override
    public String toString() {
        // This text is what the connect presenter logs when it receives a hotspot.
        return "mainSpot:{idx = " + index + ",ssid = " + ssid + ",bssid = " + bssid + ",level = " + level
                + ",state = " + state + ",wifiType = " + wifiType + ",networkId = " + networkId + "}";
    }

    public int compareLevel(WifiHotspot o) {
        // A higher level sorts first, so sorting puts the strongest signal at the front; equal
        // levels return 0.
        return Float.compare(o.level, level);
    }

    @Override
    public boolean equals(Object o) {
        WifiHotspot wifiHotspot = (WifiHotspot) o;
        return wifiHotspot.ssid.equals(ssid) && wifiHotspot.bssid.equals(bssid);
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }
}
