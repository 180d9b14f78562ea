// Stand-in for the Batmobi SDK's ad listener (com.batmobi.l).
package com.batmobi;

public interface l {
    /** An ad was loaded: a com.batmobi.g (native) or com.batmobi.f (interstitial). */
    void a(Object ad);

    /** The load failed. */
    void a(AdError error);

    /** The ad was shown. */
    void a();

    /** The ad was closed. */
    void b();

    /** The ad was clicked. */
    void c();
}
