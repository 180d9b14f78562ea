package com.zendanex.space.ad;

/**
 * One ad request: the key the callbacks answer with, the AdMob and Facebook ids, the image size
 * and the network options.
 */
public class AdRequest {
    private String key;
    private String placementId;
    private String facebookId;
    private String imageSize;
    private Object adOptions;

    public String getKey() {
        return key;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        protected String key;
        protected String placementId;
        protected String facebookId;
        protected String imageSize;
        protected Object adOptions;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setAdOptions(Object adOptions) {
            this.adOptions = adOptions;
            return this;
        }

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.key = key;
            request.placementId = placementId;
            request.facebookId = facebookId;
            request.imageSize = imageSize;
            request.adOptions = adOptions;
            return request;
        }
    }
}
