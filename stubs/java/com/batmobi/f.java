// Stand-in for the Batmobi SDK's interstitial ad (com.batmobi.f). No ad is ever loaded here, so
// no instance is handed out.
package com.batmobi;

public interface f {
    /** Shows the ad. */
    void c();

    /** Releases the ad. */
    void b();
}
