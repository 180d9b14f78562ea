/*
 * Row model for the Wi-Fi state list: a label, a state string that the adapter maps to an icon,
 * and a selected flag that starts true.
 */
package com.zendanex.wifi.security.model;

public class WifiNameItem {

    public WifiNameItem(String text, String state) {
        this.text = text;
        this.state = state;
    }

    public String text;
    public String state;
    public boolean selected = true;

    @Override
    public boolean equals(Object o) {
        if(o instanceof WifiNameItem){
            WifiNameItem wifiNameItem = (WifiNameItem)o;
            // State and selected flag are ignored, so lookups by equals find an item by its label
            // alone.
            return wifiNameItem.text.equals(text);
        }else{
            return super.equals(o);
        }
    }
}
