/*
 * Creates one handler on a HandlerThread and one on the main looper, each on first use. Both are
 * made under the class lock, so concurrent first calls still create a single instance. Work posted
 * through getHandler or getWorkHandler runs one task at a time on that thread, so a long task
 * delays every later one.
 */
package com.zendanex.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's two handlers: the main thread's and one background worker shared by the ad loaders and
 * the app's scans.
 */
public class ThreadUtils {
    private static Handler mainHandler;
    private static Handler workHandler;

    /**
     * Starts the worker thread. getHandler also starts it on first use, so a call before init
     * still gets the worker.
     */
    public static synchronized void init() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("zendanex-worker");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * This method is not synchronized itself, but it calls the synchronized init, so the handler
     * is published to this thread before it is read.
     */
    public static Handler getHandler() {
        init();
        return workHandler;
    }

    public static Handler getWorkHandler() {
        return getHandler();
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
