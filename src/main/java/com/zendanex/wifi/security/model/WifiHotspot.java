package com.zendanex.wifi.security.model;

import java.io.Serializable;

/**
 * Serializable so it can travel as the "WifiHotspot" Intent extra that WifiConnectPresenter reads.
 */
public class WifiHotspot implements Serializable,Comparable {
    private int index = -1;

    /**
     * Empty defaults keep equals from touching null until a setter stores null.
     */
    private String ssid = "";

    private String bssid = "";

    private int state = -1;
    private float level = 0.0f;

    private int networkId = -1;
    private int wifiType = -1;


    @Override
    public int compareTo(Object obj) {
        WifiHotspot o = (WifiHotspot) obj;
        return compareLevel(o);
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
        String idx = "idx = " + index;
        String  ss= "ssid = " + ssid;
        String ba = "bssid = " + bssid;
        String le = "level = " + level;
        String st = "state = " + state;
        String wi = "wifiType = " + wifiType;
        String id = "networkId = " + networkId;
        return "mainSpot:{" + idx + "," + ss + "," + ba + "," + le + "," + st + "," + wi +"," + id + "}";
    }

    public int compareLevel(WifiHotspot o) {
        // A higher level sorts first, so sorting puts the strongest signal at the front; equal
        // levels return 0.
        return Float.compare(o.level, level);
    }

    @Override
    public boolean equals(Object o) {
        WifiHotspot wifiHotspot = (WifiHotspot) o;
        boolean b = wifiHotspot.ssid.equals(ssid) && wifiHotspot.bssid.equals(bssid);
        return b;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }
}
