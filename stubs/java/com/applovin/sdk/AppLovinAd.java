// Stand-in for the AppLovin SDK's full-screen ad type (com.applovin.sdk.AppLovinAd). No ad is ever loaded
// here, so no instance is handed out.
package com.applovin.sdk;

public interface AppLovinAd {
}
