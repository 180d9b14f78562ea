// Stand-in for the AppLovin SDK's native ad service (the type com.applovin.b.m.M() returns):
// every load answers once, on the main thread, with b.b(int) and the no-fill code.
package com.applovin.a;

import android.os.Handler;
import android.os.Looper;

import com.applovin.b.AdService;

public class NativeAdService {

    /** Loads up to count native ads. */
    public void a(int count, final b listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(AdService.NO_FILL);
            }
        });
    }
}
