// Stand-in for the AppLovin SDK's ad size type (com.applovin.b.f); c is the interstitial size.
package com.applovin.b;

public final class f {
    public static final f c = new f();

    private f() {
    }
}
