// Stand-in for the Batmobi SDK's native ad result (com.batmobi.g). No ad is ever loaded here, so
// no instance is handed out.
package com.batmobi;

import android.view.View;

import java.util.List;

public interface g {
    /** The loaded ads, each a com.batmobi.a_2. */
    List a();

    /** Registers the view that shows the ad, for impressions and clicks. */
    void a(View view, a_2 ad);
}
