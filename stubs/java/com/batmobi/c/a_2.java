// Stand-in for the Batmobi SDK's ad request (com.batmobi.c.a_2): placement, ad type, count,
// creative types and the listener that j.a(request) answers.
package com.batmobi.c;

import android.content.Context;

import com.batmobi.l;

public class a_2 {
    private final l listener;

    public a_2(Context context, String placementId, int adType, l listener) {
        this.listener = listener;
    }

    /** Sets the number of ads to load. */
    public void a(int count) {
    }

    /** Sets the creative types to load. */
    public void a(String[] creativeTypes) {
    }

    /** The finished request, for j.a. */
    public a_2 a() {
        return this;
    }

    public l getListener() {
        return listener;
    }
}
