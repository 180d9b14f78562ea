// Stand-in for the AppLovin SDK's ad click listener (com.applovin.b.AdClickListener).
package com.applovin.b;

public interface AdClickListener {
    /** The ad was clicked. */
    void onAdClicked(Ad ad);
}
