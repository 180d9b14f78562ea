// Stand-in for the AppLovin SDK's ad display listener (com.applovin.b.c).
package com.applovin.b;

public interface c {
    /** The ad was shown. */
    void b(a_2 ad);

    /** The ad was hidden. */
    void a(a_2 ad);
}
