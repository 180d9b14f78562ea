/*
 * Handles two kinds of broadcast. A package addition starts a virus scan of that package by name.
 * Any other broadcast starts MobileInfoObserveService and makes sure its repeating alarm is set.
 */
package com.xyz.clean.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xyz.clean.master.action.VirusScanHelper;
import com.xyz.clean.master.service.MobileInfoObserveService;
import com.xyz.clean.master.service.ObserveServiceLauncher;

/**
 * The app's start sends it an explicit broadcast, which starts the background observing.
 * MobileInfoObserveService also registers it for newly added packages, which get a virus scan.
 */
public class WakeUpRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // An update of an installed app is not a new package.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
                // A package broadcast carries a package:name URI, so the scheme-specific part is
                // the bare package name.
                VirusScanHelper.scanApp(intent.getData().getSchemeSpecificPart());
            }
            return;
        }
        try {
            context.startService(new Intent(context, MobileInfoObserveService.class));
        } catch (IllegalStateException e) {
            // Android 8 and later refuse the start while the app is in the background; the next
            // start of the app in the foreground tries again.
        }
        // Runs even when the start above fails, so the alarm can still start the service later;
        // scheduleObserve leaves an alarm that is already set unchanged.
        ObserveServiceLauncher.scheduleObserve(context);
    }
}
