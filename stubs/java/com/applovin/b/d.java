// Stand-in for the AppLovin SDK's ad load listener (com.applovin.b.d).
package com.applovin.b;

public interface d {
    /** An ad was loaded. */
    void a(a_2 ad);

    /** The load failed with the given error code. */
    void a(int errorCode);
}
