// Stand-in for the AppLovin SDK's ad display listener (com.applovin.b.AdDisplayListener).
package com.applovin.b;

public interface AdDisplayListener {
    /** The ad was shown. */
    void onAdDisplayed(Ad ad);

    /** The ad was hidden. */
    void onAdHidden(Ad ad);
}
