/*
 * Runs a delayed remote config fetch from a started service. startIfDue starts the service only
 * when at least 30 minutes have passed since the time it last saved. Both creating and starting
 * the service post a task to the main thread. That task calls
 * RemoteConfigFetcher.fetchRemoteConfig after 5 seconds and then calls stopSelf.
 */
package com.xyz.clean.master.config;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xyz.clean.master.config.remote.RemoteConfigFetcher;
import com.xyz.clean.master.helper.SystemInfoUtils;

public class ConfigRequestService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        scheduleFetch();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleFetch();
        return super.onStartCommand(intent, flags, startId);

    }

    private void scheduleFetch() {
        // Posting to the main looper runs the fetch on the UI thread 5000 ms later, whichever
        // thread started the service. The service then stops itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoteConfigFetcher.fetchRemoteConfig(ConfigRequestService.this);
                stopSelf();
            }
        }, 5000);
    }

    // Starts the service at most once every 30 minutes.
    public static void startIfDue(Context context) {
        // If last_request_time was saved 600,000 ms ago, 600,000 is below 1,800,000 and nothing
        // starts. At 1,800,000 ms or more the service starts.
        long lastRequest = SystemInfoUtils.getLong(context, 0, "last_request_time");
        if (System.currentTimeMillis() - lastRequest >= 1800000) {
            context.startService(new Intent(context, ConfigRequestService.class));
            // The time is saved only after startService returns, so each start opens a fresh
            // 30-minute window.
            SystemInfoUtils.saveLong(context, System.currentTimeMillis(), "last_request_time");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ConfigRequestActivity", "ondestroy");
    }
}
