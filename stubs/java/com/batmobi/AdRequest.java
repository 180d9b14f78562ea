// Stand-in for the Batmobi SDK's ad request (com.batmobi.AdRequest): placement, ad type, count,
// creative types and the listener that BatmobiSdk.load(request) answers.
package com.batmobi;

import android.content.Context;

public class AdRequest {
    private final AdListener listener;

    public AdRequest(Context context, String placementId, int adType, AdListener listener) {
        this.listener = listener;
    }

    /** Sets the number of ads to load. */
    public void setAdCount(int count) {
    }

    /** Sets the creative types to load. */
    public void setCreativeTypes(String[] creativeTypes) {
    }

    /** The finished request, for BatmobiSdk.load. */
    public AdRequest build() {
        return this;
    }

    public AdListener getListener() {
        return listener;
    }
}
