/*
 * All three methods call ThreadUtils.getMainHandler; init and prepare discard its result, and get
 * returns it for posting work.
 */
package com.zendanex.wifi.security.util;

import android.os.Handler;

import com.zendanex.base.utils.ThreadUtils;

/**
 * The main-thread handler the module posts its UI work to: the app's ThreadUtils main handler.
 */
public class MainThread {

    public static void init() {
        ThreadUtils.getMainHandler();
    }

    public static void prepare() {
        ThreadUtils.getMainHandler();
    }

    public static Handler get() {
        return ThreadUtils.getMainHandler();
    }
}
