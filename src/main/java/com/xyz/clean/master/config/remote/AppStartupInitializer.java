/*
 * Runs the app-start config step by calling ConfigRequestService.startIfDue, which itself decides
 * whether a fetch is due.
 */
package com.xyz.clean.master.config.remote;

import android.content.Context;

import com.xyz.clean.master.config.ConfigRequestService;

/**
 * Config work at app start: asks for a remote config fetch when the last one is 30 minutes old.
 */
public class AppStartupInitializer {

    public static void init(Context context) {
        ConfigRequestService.startIfDue(context);
    }
}
