/*
 * Copies the builder's two ids when it is built and exposes them under placement names. The
 * builder is the only way to create one.
 */
package com.zendanex.wifi.security.ads;

/**
 * The module's ad settings from init. The host passes the native placement id in the app id slot
 * and the interstitial placement id in the app name slot; no ad options are configured, so the
 * requests carry none.
 */
public class AdConfig {
    private final String appId;
    private final String appName;

    private AdConfig(AdConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    /**
     * Null when setAppId was never called, since the builder field starts as null.
     */
    public String getNativePlacementId() {
        return appId;
    }

    public String getInterstitialPlacementId() {
        return appName;
    }

    public Object getAdOptions() {
        return null;
    }

    public static class AdConfigBuilder {
        private String appId;
        private String appName;

        public AdConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AdConfigBuilder setChannelId(String channelId) {
            return this;
        }

        public AdConfigBuilder setTimestamp(long timestamp) {
            return this;
        }

        /**
         * Each build reads the builder's current values, so later setter calls affect only configs
         * built afterwards.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
