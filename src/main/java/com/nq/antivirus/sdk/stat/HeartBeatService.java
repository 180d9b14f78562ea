/*
 * Provides the same daily heartbeat through AlarmManager instead of JobScheduler. scheduleUpdate
 * sets a wake-up alarm that starts this service with a fixed action. Each start records a type-104
 * StatRecord, re-arms the alarm one day ahead and stops the service, so every run schedules the
 * next.
 */
package com.nq.antivirus.sdk.stat;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.nq.antivirus.sdk.AppContext;
import com.nq.antivirus.sdk.util.AVLog;

import java.util.Date;

public class HeartBeatService extends Service {
    /**
     * 设置定时启动本服务
     * @param ctx context
     * @param interval ms
     */
    public static void scheduleUpdate(Context ctx, long interval) {
        Intent intent = createIntent(ctx, "alarm_service_update");
        // The request code and intent are the same on every call, so each call yields the same
        // PendingIntent. Cancelling it and then setting it replaces, rather than adds, an alarm.
        PendingIntent pendingIntent = PendingIntent.getService(ctx,
                "alarm_service_update".hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmService = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        alarmService.cancel(pendingIntent);
        // Measured on the elapsed-realtime clock, so wall-clock changes do not shift it, and the
        // alarm wakes the device.
        alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, pendingIntent);
        // The wall-clock time is computed only for the log message.
        Date dt = new Date(System.currentTimeMillis() + interval);
        AVLog.debug("NQHTTP", "添加更新配置定时完成" + dt + interval);
    }

    public static Intent createIntent(Context context, String action) {
        final Intent intent = new Intent(context, HeartBeatService.class);
        intent.setAction(action);

        return intent;
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        AVLog.debug("nqav", "onDestroy HearBeatService");
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        AVLog.debug("nqav", "onStartCommand HearBeatService");
        Application app = AppContext.getApplication();
        // With no application, nothing is recorded, the alarm is not re-armed and the service is
        // not stopped here.
        if(app == null){
            return super.onStartCommand(intent, flags, startId);
        }

        LogUploader.getInstance().recordEvents(new StatRecord[]{
            new StatRecord(104, "")
        });

        //每 24 小时执行一次
        HeartBeatService.scheduleUpdate(app, AlarmManager.INTERVAL_DAY);

        // Every run is one-shot; the next start comes from the alarm set just above.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
