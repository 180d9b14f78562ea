/*
 * Writes the inherited protected fields directly and returns AdRequestBuilder, so the oid setters
 * chain with each other. The parent's build then copies both fields into the request.
 */
package com.zendanex.space.ad.request;

import com.zendanex.space.ad.AdRequest;

/**
 * The request builder in the app's terms: the oid is the key, the AdMob oid the placement.
 */
public class AdRequestBuilder extends AdRequest.Builder {

    public AdRequestBuilder setOid(String oid) {
        key = oid;
        return this;
    }

    public AdRequestBuilder setAdmobOid(String admobOid) {
        placementId = admobOid;
        return this;
    }

    public AdRequestBuilder setFacebookOid(String facebookOid) {
        return this;
    }

    public AdRequestBuilder setImageSize(String size) {
        return this;
    }
}
