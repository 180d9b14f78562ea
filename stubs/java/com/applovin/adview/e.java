// Stand-in for the AppLovin SDK's interstitial view (com.applovin.adview.e). No ad is ever loaded
// here, so it has nothing to show and its listeners are never called.
package com.applovin.adview;

import com.applovin.b.a_2;
import com.applovin.b.b;
import com.applovin.b.c;

public class e {

    /** Sets the display listener. */
    public void a(c listener) {
    }

    /** Sets the click listener. */
    public void a(b listener) {
    }

    /** Shows the ad. */
    public void a(a_2 ad) {
    }

    /** Dismisses the view. */
    public void b() {
    }
}
