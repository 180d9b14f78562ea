// Stand-in for Kochava's attribution listener (com.kochava.base.AttributionUpdateListener). With no
// attribution server here it is never called.
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attribution);
}
