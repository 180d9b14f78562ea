/*
 * Holds timing and ad settings as static fields, filled from one JSON object stored in remote
 * config under the key that SystemInfoUtils.getCampaign() returns. loadConfig runs when the class
 * is first initialised. RemoteConfigFetcher calls it again after each successful fetch is
 * activated. Every numeric read falls back to the field's current value, so a missing key keeps
 * either the default or the last loaded value.
 */
package com.xyz.clean.master.config.remote;

import com.xyz.clean.master.helper.SystemInfoUtils;

import org.json.JSONObject;

public class RemoteConfigValues {
    private static int appBackDelayTime = 2;
    private static int adCutoff = 1;
    private static int openAdOverTime = -1;
    private static int trackNetworkType = 1;
    private static int bannerRefreshTime = 1;
    private static int openAdAppTime = 1;
    private static int bgInstallDelayTime = 0;
    private static int coldInstallDelayTime = 0;
    private static int coldOpenDelayTime = 0;
    private static int adEventInterval = 0;
    private static int splashEventAmount = 0;
    /**
     * These stay null until a config containing the matching object key has been loaded, so their
     * getters may return null.
     */
    private static JSONObject fbUiConfig;
    private static JSONObject adUiConfig;

    public static void setAppBackDelayTime(int value) {
        appBackDelayTime = value;
    }

    public static void setFbUiConfig(JSONObject value) {
        fbUiConfig = value;
    }

    public static void setAdUiConfig(JSONObject value) {
        adUiConfig = value;
    }

    public static void setTrackNetworkType(int value) {
        trackNetworkType = value;
    }

    public static void setBannerRefreshTime(int value) {
        bannerRefreshTime = value;
    }

    public static void setAdCutoff(int value) {
        adCutoff = value;
    }

    public static void setBgInstallDelayTime(int value) {
        bgInstallDelayTime = value;
    }

    public static void setColdInstallDelayTime(int value) {
        coldInstallDelayTime = value;
    }

    public static void setColdOpenDelayTime(int value) {
        coldOpenDelayTime = value;
    }

    public static void setOpenAdOverTime(int value) {
        openAdOverTime = value;
    }

    public static void setOpenAdAppTime(int value) {
        openAdAppTime = value;
    }

    public static void setAdEventInterval(int value) {
        adEventInterval = value;
    }

    public static void setSplashEventAmount(int value) {
        splashEventAmount = value;
    }

    public static int getAppBackDelayTime() {
        return appBackDelayTime;
    }

    public static int getBgInstallDelayTime() {
        return bgInstallDelayTime;
    }

    public static int getColdInstallDelayTime() {
        return coldInstallDelayTime;
    }

    public static int getColdOpenDelayTime() {
        return coldOpenDelayTime;
    }

    public static int getOpenAdAppTime() {
        return openAdAppTime;
    }

    public static int getAdEventInterval() {
        return adEventInterval;
    }

    public static JSONObject getFbUiConfig() {
        return fbUiConfig;
    }

    public static JSONObject getAdUiConfig() {
        return adUiConfig;
    }

    public static int getOpenAdOverTime() {
        return openAdOverTime;
    }

    // Runs after the field defaults above, so the cached config overrides them.
    static {
        // Class initialisation happens on the first static call, so the stored config is read
        // before any getter returns.
        loadConfig();
    }

    public static int getSplashEventAmount() {
        return splashEventAmount;
    }

    static void loadConfig() {
        String campaign = SystemInfoUtils.getCampaign();
        JSONObject o = RemoteConfigFetcher.parseConfigJson(campaign);
        // A null result covers an empty campaign, an empty config value, and text that does not
        // parse as a JSON object; in each case every field keeps its value.
        if (o != null) {
            // Example: with {"abdt":5,"sea":"3"}, appBackDelayTime becomes 5 and splashEventAmount
            // becomes 3, because optInt also parses numeric strings. Every other field keeps its
            // value, and so does a field whose value is not numeric.
            setAppBackDelayTime(o.optInt("abdt", appBackDelayTime));
            setTrackNetworkType(o.optInt("tnn", trackNetworkType));
            setBannerRefreshTime(o.optInt("brt", bannerRefreshTime));
            setAdCutoff(o.optInt("acut", adCutoff));
            setBgInstallDelayTime(o.optInt("bidt", bgInstallDelayTime));
            setColdInstallDelayTime(o.optInt("cidt", coldInstallDelayTime));
            setColdOpenDelayTime(o.optInt("codt", coldOpenDelayTime));
            setOpenAdOverTime(o.optInt("oaot", openAdOverTime));
            setOpenAdAppTime(o.optInt("oaat", openAdAppTime));
            setAdEventInterval(o.optInt("aeint", adEventInterval));
            setSplashEventAmount(o.optInt("sea", splashEventAmount));
            try {
                // fbui and adui are replaced only when present. If fbui is not a JSON object,
                // getJSONObject throws and the catch ends the block, so adui is not read.
                if (o.has("fbui")) {
                    setFbUiConfig(o.getJSONObject("fbui"));
                }
                if (o.has("adui")) {
                    setAdUiConfig(o.getJSONObject("adui"));
                }
            } catch (Exception ignored) {
            }
        }
    }
}
