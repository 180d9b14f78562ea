/*
 * Tests CleanerActivity's cache scan and clean with a real CleanerService bound in, and its
 * empty-result path with the service made unbindable. The static waitFor here is also used by
 * BoostResultActivityTest. Each round it checks the condition, sleeps 5 ms of real time for worker
 * threads and advances the main looper 50 ms, for up to 600 rounds or 30 s of looper time. It then
 * asserts the condition once more, so a timeout fails.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xyz.clean.master.model.SizeFormatter;
import com.xyz.clean.master.service.CleanerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CleanerActivityTest {

    /** Idles the main looper in 50 ms steps while worker threads run, until done holds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void scanListsAppsAndCleanOpensResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage stats are registered for the data directory, and two installed packages each get
        // a 3000-byte file in their external cache directory. That gives the scan known junk of at
        // least 2 × 3000 = 6000 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
        File[] caches = new File[2];
        for (int i = 0; i < 2; i++) {
            String pkg = "com.test.app" + i;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache");
            dir.mkdirs();
            caches[i] = new File(dir, "junk.bin");
            try (FileOutputStream out = new FileOutputStream(caches[i])) {
                out.write(new byte[3000]);
            }
        }
        CleanerService service = Robolectric.buildService(CleanerService.class).create().get();
        // Binding is routed to the service built here, so the activity talks to this instance,
        // whose total size the test reads afterwards.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanerService.class), service.onBind(null));

        final CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        final View cleanButton = activity.findViewById(R.id.cleanFAB);
        waitFor(() -> cleanButton.getVisibility() == View.VISIBLE);

        RecyclerView list = activity.findViewById(R.id.scanResultRV);
        int apps = list.getAdapter().getItemCount();
        assertTrue(apps >= 2);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.scanningPB)).getProgress());
        assertTrue(service.getTotalSize() >= 6000);
        TextView total = activity.findViewById(R.id.totalCacheSizeTV);
        String shownTotal = total.getText().toString();

        cleanButton.performClick();
        // The clean timestamp is written during the click itself, before any looper step.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("latest_cleaned", 0) > 0);
        waitFor(activity::isFinishing);

        assertFalse(caches[0].exists() || caches[1].exists());
        // The first row is expected to end translated by exactly the list's width, that is, slid
        // fully out of view.
        assertEquals(list.getWidth(), (int) list.getChildAt(0).getTranslationX());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        long result = next.getLongExtra("result", -1);
        assertTrue(result > 0);
        // The size passed to ResultActivity must format to the same text the total showed before
        // cleaning.
        assertEquals(shownTotal, SizeFormatter.formatSize(result));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void emptyResultShowsTotalAt17spAndCleanOpensResult() {
        Application app = RuntimeEnvironment.getApplication();
        // With the service unbindable, no CleanerService gets bound, and the test calls
        // onScanFinished itself with an empty list.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CleanerService.class));
        CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();

        activity.onScanFinished(activity, new ArrayList<>());
        TextView total = activity.findViewById(R.id.totalCacheSizeTV);
        // At xhdpi the scaled density is 2 with the default font scale, so 17 sp is expected to be
        // 34 px, within half a pixel.
        assertEquals(17 * app.getResources().getDisplayMetrics().scaledDensity, total.getTextSize(), 0.5f);

        activity.onCleanAnimationEnd(activity);
        assertEquals(ResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
