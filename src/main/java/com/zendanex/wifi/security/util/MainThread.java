package com.zendanex.wifi.security.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the module posts its UI work to.
 */
public class MainThread {
    private static Handler handler;

    public static void init() {
        prepare();
    }

    public static synchronized void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler get() {
        prepare();
        return handler;
    }
}
