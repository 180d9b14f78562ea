/*
 * Registers a downloads content observer and a package-added receiver in onCreate and removes both
 * in onDestroy. Each start carrying ACTION_OBSERVE, which the alarm from ObserveServiceLauncher
 * sends, checks the reminders and then the auto boost; other starts only keep the service running.
 * START_STICKY lets the system recreate the service after it is killed, with a null intent that
 * the action check skips.
 */
package com.xyz.clean.master.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.SpannedString;

import com.xyz.clean.master.AntiVirusActivity;
import com.xyz.clean.master.BoostResultActivity;
import com.xyz.clean.master.CleanerActivity;
import com.xyz.clean.master.CoolerResultActivity;
import com.xyz.clean.master.R;
import com.xyz.clean.master.action.AutoDisplayHelper;
import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.action.NotificationHelper;
import com.xyz.clean.master.helper.DownloadProgressObserver;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.receiver.WakeUpRecevier;

/**
 * Watches finished downloads and newly added packages for the virus checks while it runs. On the
 * scheduled restart it posts the first reminder that is due and that the settings allow.
 */
public class MobileInfoObserveService extends Service {
    private DownloadProgressObserver downloadObserver;
    private WakeUpRecevier packageReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadObserver = new DownloadProgressObserver(new Handler(Looper.getMainLooper()));
        // With notifyForDescendants true, changes to single download rows below this URI also
        // reach the observer, whose callbacks run on the main thread.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);

        packageReceiver = new WakeUpRecevier();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ObserveServiceLauncher.ACTION_OBSERVE.equals(intent.getAction())) {
            showDueReminder();
            AutoDisplayHelper.showAutoBoostIfDue(this);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(downloadObserver);
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * Junk is due 10 minutes after the last clean, as on the home screen; boost, cooler and scan
     * as CleanStateHelper says. One notification id serves all, so only the first due one shows.
     */
    private void showDueReminder() {
        // Nothing is posted while the general notification switch is off, whatever the per-type
        // switches say.
        if (!SystemInfoUtils.getBoolean(this, true, "NOTIFICATION_TOGGLE_SWITCH")) {
            return;
        }
        // A default of 0 makes a device that was never cleaned due at once.
        long latestCleaned = PreferenceManager.getDefaultSharedPreferences(this).getLong("latest_cleaned", 0L);
        // 600000 ms is ten minutes. A clean nine minutes ago skips junk and falls through to the
        // boost check, then cooler, then scan.
        if (SystemInfoUtils.getBoolean(this, true, "JUNK_FILE_REMINDER_NOTIFICATION_SWITCH")
                && System.currentTimeMillis() - latestCleaned >= 600000L) {
            String size = SizeFormatter.formatSize(CleanStateHelper.getJunkSize(getApplicationContext()));
            showReminder(this, 1, getString(R.string.notify_junk_title, size), getString(R.string.notify_junk_content),
                    CleanerActivity.class, "clean");
        } else if (SystemInfoUtils.getBoolean(this, true, "BOOST_REMINDER_NOTIFICATION_SWITCH")
                && CleanStateHelper.canBoost(this)) {
            showBoostReminder(this);
        } else if (CleanStateHelper.canCool(this)) {
            // The cooler and scan reminders check no per-type switch here, only the general one.
            showReminder(this, 3, getString(R.string.notify_cooler_title), null, CoolerResultActivity.class, "cool");
        } else if (CleanStateHelper.canScanVirus(this)) {
            showReminder(this, 5, getString(R.string.notify_scan_title), getString(R.string.notify_scan_content),
                    AntiVirusActivity.class, "virus_scan");
        }
    }

    /** The boost reminder, which the auto boost posts too. */
    public static void showBoostReminder(Context context) {
        // Public and static, so it works with any Context and without a running service.
        String size = SizeFormatter.formatSize(CleanStateHelper.getBoostSize(context));
        showReminder(context, 2, context.getString(R.string.notify_boost_title, size),
                context.getString(R.string.notify_boost_content), BoostResultActivity.class, "boost");
    }

    private static void showReminder(Context context, int type, String title, String content, Class<?> screen, String launchedWay) {
        // Switched to the application context, so the intent built below refers to no short-lived
        // caller.
        context = context.getApplicationContext();
        // The launched_way extra tags the screen's intent with the reminder's kind, for example
        // "boost".
        Intent intent = new Intent(context, screen).putExtra("launched_way", launchedWay);
        NotificationHelper.getInstance().showNotification(context, type, new SpannedString(title), content, intent);
    }
}
