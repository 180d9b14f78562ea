// Stand-in for the AppLovin SDK's interstitial factory (com.applovin.adview.d).
package com.applovin.adview;

import android.content.Context;

import com.applovin.b.m;

public class d {

    /** Makes an interstitial view for the SDK instance. */
    public static e a(m sdk, Context context) {
        return new e();
    }
}
