/*
 * Built only through Builder. Each build copies key and placementId into a new request, so later
 * builder changes do not alter requests already built.
 */
package com.zendanex.space.ad;

/**
 * One ad request: the key the callbacks answer with and the AdMob id. The other settings are
 * taken and not kept: no network here reads them.
 */
public class AdRequest {
    private String key;
    private String placementId;

    public String getKey() {
        return key;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The fields are protected so subclasses, such as the app's AdRequestBuilder, can set them
     * under other names.
     */
    public static class Builder {
        protected String key;
        protected String placementId;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setAdOptions(Object adOptions) {
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.key = key;
            request.placementId = placementId;
            return request;
        }
    }
}
