// Stand-in for the AppLovin SDK's ad size type (com.applovin.b.AdSize).
package com.applovin.b;

public final class AdSize {
    public static final AdSize INTERSTITIAL = new AdSize();

    private AdSize() {
    }
}
