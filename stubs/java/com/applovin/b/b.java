// Stand-in for the AppLovin SDK's ad click listener (com.applovin.b.b).
package com.applovin.b;

public interface b {
    /** The ad was clicked. */
    void a(a_2 ad);
}
