/*
 * Arms one inexact repeating alarm, about every twelve hours, that starts MobileInfoObserveService
 * with ACTION_OBSERVE.
 */
package com.xyz.clean.master.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keeps MobileInfoObserveService running: a repeating alarm restarts it, and each restart checks
 * the reminders.
 */
public class ObserveServiceLauncher {
    public static final String ACTION_OBSERVE = "alarm_observe_service";
    private static final long INTERVAL = AlarmManager.INTERVAL_HALF_DAY;

    /**
     * Sets the alarm once. While it is set, later calls leave it alone, so opening the app does
     * not push the next restart back.
     */
    public static void scheduleObserve(Context context) {
        Intent intent = new Intent(context, MobileInfoObserveService.class).setAction(ACTION_OBSERVE);
        // FLAG_NO_CREATE returns the existing PendingIntent or null. A match needs the same
        // request code and an equal intent, meaning the same action and component.
        if (PendingIntent.getService(context, ACTION_OBSERVE.hashCode(), intent, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, ACTION_OBSERVE.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device. The first firing is
        // one interval from now, and being inexact lets the system shift firings to batch them.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL, INTERVAL, pendingIntent);
    }
}
