/*
 * Robolectric tests for MobileInfoObserveService and its restart schedule. Each test resets the
 * antivirus SDK singletons and starts a local cloud server. It then creates the service and
 * delivers a content change, a package broadcast or a start command. Finally it reads back the
 * notification posted with id 1000 and checks which screen its tap opens and with which
 * launched_way extra. Scans that finish on a worker are awaited by polling for that notification
 * while idling the main looper.
 */
package com.xyz.clean.master.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.nq.antivirus.sdk.ScanController;
import com.nq.antivirus.sdk.cloud.CloudScanner;
import com.nq.antivirus.sdk.util.NQSPFManager;
import com.xyz.clean.master.helper.DownloadProgressObserver;
import com.xyz.clean.master.helper.SystemInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cloud.stub.CloudServer;

/** The background jobs as Android runs them: the service started, broadcasts and content changes delivered. */
@RunWith(RobolectricTestRunner.class)
public class MobileInfoObserveServiceTest {
    private Application app;
    private NotificationManager manager;
    /**
     * Started in setUp and stopped in tearDown, so each test has its own server.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // the SDK's singletons would keep the previous test's application
        for (Class<?> c : new Class<?>[]{ScanController.class, CloudScanner.class, NQSPFManager.class}) {
            // Each of the three classes must declare a static field named instance;
            // getDeclaredField throws otherwise and setUp fails.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        server = CloudServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The scans block a worker while the cloud replies come through the main looper. */
    private Intent awaitTapIntent() throws InterruptedException {
        // The 30-second cap ends the loop if no scan ever posts; tapIntent then fails on its
        // assertNotNull.
        long until = System.currentTimeMillis() + 30000;
        while (shadowOf(manager).getNotification(1000) == null && System.currentTimeMillis() < until) {
            // Idling each round delivers the replies the worker is blocked on, and the 10 ms sleep
            // gives the worker time to use them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return tapIntent();
    }

    private Intent tapIntent() {
        Notification notification = shadowOf(manager).getNotification(1000);
        assertNotNull(notification);
        // The notification's channel id must name a channel already created in the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // the layout inflates as a remote view and takes its type's settings
        notification.contentView.apply(app, new FrameLayout(app));
        // getSavedIntent recovers the intent wrapped by the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void assertOpens(Intent tap, String screen, String launchedWay) {
        // The screen is a simple class name under com.xyz.clean.master.
        assertEquals("com.xyz.clean.master." + screen, tap.getComponent().getClassName());
        assertEquals(launchedWay, tap.getStringExtra("launched_way"));
    }

    @Test
    public void startRegistersDownloadObserverAndPackageReceiver() {
        Robolectric.buildService(MobileInfoObserveService.class).create();
        // The first observer registered on the my_downloads URI must be a
        // DownloadProgressObserver.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads"))
                .iterator().next() instanceof DownloadProgressObserver);
        // The receiver must match a package-added broadcast that carries a package: URI.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:a.b"))));
    }

    /**
     * Registered under the "downloads" authority, it answers every query with one row whose
     * current_bytes equals total_bytes (2048 of 2048). The row's uri ends in game.apk, the file
     * the test writes; the other methods change nothing.
     */
    public static class Downloads extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"current_bytes", "total_bytes", "uri"});
            cursor.addRow(new Object[]{"2048", "2048", "https://example.com/game.apk"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void finishedDownloadScansStorageAndNotifies() throws Exception {
        Robolectric.setupContentProvider(Downloads.class, "downloads");
        // Real-time protection is switched on before the service is created.
        SystemInfoUtils.saveBoolean(app, true, "real_time_protection_enabled");
        // an APK signed by the certificate on the stand-in server's signature list
        File file = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
             InputStream cert = getClass().getResourceAsStream("/com/nq/antivirus/sdk/test_signer.der")) {
            // The archive holds only a META-INF/CERT.RSA entry with the test certificate's bytes.
            zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
            zip.write(cert.readAllBytes());
        }
        Robolectric.buildService(MobileInfoObserveService.class).create();

        // The change is sent for a child URI (.../7), and the test expects the observer on
        // my_downloads to receive it.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/7"), null);

        Intent tap = awaitTapIntent();
        assertOpens(tap, "AntiVirusActivity", "virus_file");
        // The virus-file notification must also ask the screen for a deep scan.
        assertTrue(tap.getBooleanExtra("deep_scan", false));
    }

    private void installApp(String pkg) throws Exception {
        // Each app is a small zip holding only an AndroidManifest.xml entry, written to
        // files/<pkg>.apk.
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{3, 0, 8, 0});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        // Both source paths point at that zip so that whatever reads the installed app finds the
        // file.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // A launcher entry lets a launch intent resolve for pkg, which the safe-app notification
        // opens.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        // The broadcast reaches the receiver the service registered at create.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void addedPackageGetsVirusOrSafeNotification() throws Exception {
        Robolectric.buildService(MobileInfoObserveService.class).create();

        // com.test.malware is expected to be flagged by the cloud server and com.example.notes to
        // come back safe.
        installApp("com.test.malware");
        assertOpens(awaitTapIntent(), "AntiVirusActivity", "virus_install");

        // Clearing id 1000 makes awaitTapIntent wait for the next notification instead of
        // returning the old one.
        manager.cancelAll();
        installApp("com.example.notes");
        Intent tap = awaitTapIntent();
        // The safe-app notification opens the installed app's own launcher intent.
        assertEquals("com.example.notes", tap.getPackage());
        assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void appStartStartsServiceAndSchedulesRestart() {
        // Idling lets the application's start-up finish starting the service and setting the
        // alarm.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(MobileInfoObserveService.class.getName()));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The restart alarm repeats every half day and targets the service with ACTION_OBSERVE.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        Intent restart = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MobileInfoObserveService.class.getName(), restart.getComponent().getClassName());
        assertEquals(ObserveServiceLauncher.ACTION_OBSERVE, restart.getAction());
    }

    @Test
    public void restartPostsAutoBoostOnceAndJunkReminderOnlyWhenSwitchedOn() {
        Intent restart = new Intent(app, MobileInfoObserveService.class).setAction(ObserveServiceLauncher.ACTION_OBSERVE);
        SystemInfoUtils.saveBoolean(app, false, "NOTIFICATION_TOGGLE_SWITCH");
        // no reminder with the switch off, but the auto boost is due at once
        Robolectric.buildService(MobileInfoObserveService.class, restart).create().startCommand(0, 1);
        assertOpens(tapIntent(), "BoostResultActivity", "boost");
        manager.cancelAll();
        // inside the delay: no auto boost again
        Robolectric.buildService(MobileInfoObserveService.class, restart).create().startCommand(0, 2);
        assertNull(shadowOf(manager).getNotification(1000));

        SystemInfoUtils.saveBoolean(app, true, "NOTIFICATION_TOGGLE_SWITCH");
        Robolectric.buildService(MobileInfoObserveService.class, restart).create().startCommand(0, 3);
        // With the switch on, the posted notification is the junk reminder and opens
        // CleanerActivity.
        assertOpens(tapIntent(), "CleanerActivity", "clean");
    }

    @Test
    public void noAutoBoostWithItsSwitchOff() {
        SystemInfoUtils.saveBoolean(app, false, "NOTIFICATION_TOGGLE_SWITCH");
        // With both switches off, a start posts no notification at all.
        SystemInfoUtils.saveBoolean(app, false, "AUTO_CLEAN_SWITCH");
        Intent restart = new Intent(app, MobileInfoObserveService.class).setAction(ObserveServiceLauncher.ACTION_OBSERVE);
        Robolectric.buildService(MobileInfoObserveService.class, restart).create().startCommand(0, 1);
        assertNull(shadowOf(manager).getNotification(1000));
    }

    @Test
    public void eachReminderOpensItsScreen() {
        Intent restart = new Intent(app, MobileInfoObserveService.class).setAction(ObserveServiceLauncher.ACTION_OBSERVE);
        long now = System.currentTimeMillis();
        // Marking the clean as done just now skips the junk reminder, so the first start gives the
        // boost reminder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("latest_cleaned", now).commit();
        String[][] expected = {
                {"BoostResultActivity", "boost", "latest_boosted"},
                {"CoolerResultActivity", "cool", "latest_cooled"},
                {"AntiVirusActivity", "virus_scan", "latest_anti_virus"}};
        // Each start posts the next reminder in turn: boost, cool, virus scan. Writing row[2] as
        // now marks that reminder done, so the next start moves on to the next row.
        for (String[] row : expected) {
            Robolectric.buildService(MobileInfoObserveService.class, restart).create().startCommand(0, 1);
            assertOpens(tapIntent(), row[0], row[1]);
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(row[2], now).commit();
        }
        manager.cancelAll();
        // With every reminder marked recent, a start posts nothing.
        Robolectric.buildService(MobileInfoObserveService.class, restart).create().startCommand(0, 1);
        assertNull(shadowOf(manager).getNotification(1000));
    }
}
