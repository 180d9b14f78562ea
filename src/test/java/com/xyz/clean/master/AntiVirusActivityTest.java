/*
 * Drives AntiVirusActivity's quick and deep scans under Robolectric, with a CloudServer started in
 * setUp and stopped in tearDown and the Choreographer paused throughout. Each test first prepares
 * threats: an installed package with a generated APK, clipboard text, real-time protection left
 * off, or APK files on external storage. It then starts the activity and calls waitFor. waitFor
 * steps the main looper one 16 ms frame at a time and sleeps between frames so the scan's threads
 * progress. rows reads the listed threat names, and apk writes the ZIP files the scans inspect.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.action.CleanStateHelper;
import com.xyz.clean.master.helper.ClipboardUtils;
import com.xyz.clean.master.model.virus.FileThreatItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import cloud.stub.CloudServer;

/** The scans as the app runs them: the worker thread, the SDK and the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusActivityTest {
    private Application app;
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Frames run only as waitFor moves the clock (see there).
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        server = CloudServer.start(app);
    }

    @After
    public void tearDown() {
        // The pause is global to ShadowChoreographer, so it is lifted after each test to keep it
        // from reaching tests that do not expect it.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    @Test
    public void quickScanListsTheThreatsAndResolvingAllEndsClean() throws Exception {
        // The package's source dirs point at a generated APK and the clipboard gets text. With
        // real-time protection left off, the quick scan is expected to report three rows in this
        // order.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.test.malware";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.nonLocalizedLabel = "Malware";
        p.applicationInfo.sourceDir = p.applicationInfo.publicSourceDir =
                apk(new File(app.getFilesDir(), "malware.apk"), new byte[] {1, 2, 3}).getPath();
        shadowOf(app.getPackageManager()).installPackage(p);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "secret"));

        AntiVirusActivity activity = scan(false);
        assertEquals(Arrays.asList("Malware", "Clipboard", "Real-time protection is off"), rows(activity));

        // One resolve click starts the uninstall of the listed package for a result. Answering it
        // with RESULT_OK is expected to end the scan clean, with the clipboard cleared and
        // real-time protection turned on as well.
        activity.findViewById(R.id.resolveBtn).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.test.malware", uninstall.getDataString());
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);

        waitFor(activity.findViewById(R.id.doneContainer));
        assertEquals(View.GONE, activity.findViewById(R.id.dangerContainer).getVisibility());
        assertTrue(ClipboardUtils.isClipboardEmpty(app));
        assertTrue(CleanStateHelper.isRealTimeProtectionEnabled(app));
    }

    @Test
    public void deepScanFlagsAListedApkAndDeletingItRemovesTheFile() throws Exception {
        // Real-time protection is turned on first so it does not appear as a row. Of the two APKs,
        // only the one carrying the test signer's certificate is expected to be listed.
        CleanStateHelper.enableRealTimeProtection(app);
        byte[] signer;
        try (InputStream in = getClass().getResourceAsStream("/com/nq/antivirus/sdk/test_signer.der")) {
            signer = in.readAllBytes();
        }
        File game = apk(new File(Environment.getExternalStorageDirectory(), "Download/game.apk"), signer);
        apk(new File(Environment.getExternalStorageDirectory(), "other.apk"), new byte[] {7});

        AntiVirusActivity activity = scan(true);
        assertEquals(Arrays.asList("game.apk"), rows(activity));

        RecyclerView list = activity.findViewById(R.id.threatsRV);
        list.getChildAt(0).findViewById(R.id.threatResolveBtn).performClick();
        // The file is checked right after the click, before any looper step, so the deletion is
        // expected to happen within the click itself.
        assertFalse(game.exists());
        waitFor(activity.findViewById(R.id.doneContainer));
        assertEquals("All threats solved", ((TextView) activity.findViewById(R.id.resultHintTV)).getText().toString());
    }

    @Test
    public void nothingFoundShowsTheCleanResult() {
        CleanStateHelper.enableRealTimeProtection(app);
        AntiVirusActivity activity = Robolectric.buildActivity(AntiVirusActivity.class).setup().get();
        waitFor(activity.findViewById(R.id.doneContainer));
        assertEquals(View.GONE, activity.findViewById(R.id.dangerContainer).getVisibility());
        assertEquals("Apps safe", ((TextView) activity.findViewById(R.id.resultSizeTV)).getText().toString());

        // The guide under a quick scan's result opens a deep scan in its place.
        activity.findViewById(R.id.deepScanGuideContainer).performClick();
        Intent deep = shadowOf(activity).getNextStartedActivity();
        assertTrue(deep.getBooleanExtra("deep_scan", false) && deep.getBooleanExtra("from_quick", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileThatStaysIsKeptAndTheGuideEndsWithTheScreen() {
        CleanStateHelper.enableRealTimeProtection(app);
        File stuck = new File(app.getFilesDir(), "stuck.apk");
        new File(stuck, "part").mkdirs(); // a folder with content cannot be deleted
        ActivityController<AntiVirusActivity> controller = Robolectric.buildActivity(AntiVirusActivity.class).setup();
        AntiVirusActivity activity = controller.get();
        // The threat is handed to the activity directly rather than found by a scan, and it points
        // at the directory that cannot be deleted.
        activity.onThreatFound(new FileThreatItem(null, "stuck.apk", "", stuck.getPath()));
        waitFor(activity.findViewById(R.id.dangerContainer));
        RecyclerView list = activity.findViewById(R.id.threatsRV);
        View resolve = activity.findViewById(R.id.resolveBtn);
        resolve.performClick();
        // A delete that fails leaves the item in the list instead of dropping it, and it does not
        // disable the resolve button.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(stuck.exists() && resolve.isEnabled());

        // Ignored, then the user leaves before the guide starts; the screen is destroyed later.
        list.getChildAt(0).findViewById(R.id.threatIgnoreBtn).performClick();
        controller.pause().stop();
        waitFor(activity.findViewById(R.id.doneContainer));
        controller.destroy();
        View icon = activity.findViewById(R.id.deepScanGuideIV);
        float[] turns = new float[2];
        // 4.8 s: past the guide's 3500 ms slide-in, after which its icon would wobble without end.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            turns[i / 290] = icon.getRotation();
        }
        assertEquals(turns[0], turns[1], 0f);
    }

    /**
     * Sets deep_scan from the argument and waits for dangerContainer, so it only suits scans
     * expected to find at least one threat; otherwise waitFor times out.
     */
    private AntiVirusActivity scan(boolean deep) {
        Intent intent = new Intent(app, AntiVirusActivity.class).putExtra("deep_scan", deep);
        AntiVirusActivity activity = Robolectric.buildActivity(AntiVirusActivity.class, intent).setup().get();
        waitFor(activity.findViewById(R.id.dangerContainer));
        return activity;
    }

    /**
     * Runs the main looper frame by frame, giving the scan's threads time, until the view shows.
     * The Choreographer is paused: unpaused, Robolectric runs every animation to its end at once,
     * and it cuts the shield's endless sweep to two laps, which would end it before the scan.
     */
    private static void waitFor(View view) {
        // The loop ends only once the view is both VISIBLE and at full alpha, so a fade-in must
        // finish too. After 1500 frames, about 24 s of looper time, it fails.
        for (int i = 0; view.getVisibility() != View.VISIBLE || view.getAlpha() < 1f; i++) {
            if (i > 1500) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // idleFor only advances the looper's clock, so the real sleep gives background
                // threads actual time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A further 100 ms of looper time lets work posted just after the view appeared run before
        // the test continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.threatsRV);
        List<String> names = new ArrayList<>();
        // Only attached child views are read, not every adapter item, which is enough for the
        // short lists these tests expect.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.threatNameTV)).getText().toString());
        }
        return names;
    }

    /** An APK-shaped archive: a manifest entry and the given signature block. */
    private static File apk(File file, byte[] cert) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[] {3, 0, 8, 0});
            zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
            zip.write(cert);
        }
        return file;
    }
}
