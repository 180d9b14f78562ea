/*
 * Drives MainActivity under Robolectric. It checks the shield status text and toolbar colour for
 * several stored scan times and threats, the back key with the drawer open, the screens the home
 * buttons open, and the quick scan started on focus. Scan times are written through
 * SystemInfoUtils and the default preferences, and controller.pause().resume() makes the running
 * activity read them again.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.xyz.clean.master.action.ThreatRegistry;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.model.virus.PrivacyThreatItem;
import com.xyz.clean.view.shield.ShieldView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One day as 86,400,000 ms, computed as a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusTextAndThemeFollowScanTimeAndThreats() throws Exception {
        // The controller is kept so that later steps can pause and resume this same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no stored scan time, the status reads Never scanned and the toolbar takes the
        // yellow colour.
        assertEquals("Never scanned", status(main));
        assertEquals(color(R.color.home_yellow), toolbarColor(main));

        long now = System.currentTimeMillis();
        // Three days and one second back gives a whole-day count of 3.
        SystemInfoUtils.saveLong(context, now - 3 * DAY - 1000, "latest_antiviurs_scanned");
        controller.pause().resume();
        assertEquals("Last scan: 3 days ago", status(main));

        // Yesterday, less than 24 hours ago: the date shown is the scan's.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // One second before today's midnight always falls on yesterday. A run at 00:30 makes the
        // scan only about 30 minutes old, yet it still shows as a date, so the wording follows the
        // calendar day. Milliseconds are left unset, but subtracting a full second still lands
        // before midnight.
        long yesterday = midnight.getTimeInMillis() - 1000;
        SystemInfoUtils.saveLong(context, yesterday, "latest_antiviurs_scanned");
        controller.pause().resume();
        assertEquals("Last scan: " + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(yesterday), status(main));

        // A clean scan today gives the safe theme.
        SystemInfoUtils.saveLong(context, now, "latest_antiviurs_scanned");
        // This second timestamp, kept under its own key in the default preferences, is set next to
        // the scan time before the safe colour is checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("latest_anti_virus", now).apply();
        controller.pause().resume();
        assertEquals("Last scan: today", status(main));
        assertEquals(color(R.color.safe), toolbarColor(main));

        // An open threat shows the count and the warning theme.
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "secret"));
        // The threat goes into the shared ThreatRegistry instance, and the following resume must
        // count it and bring back the yellow theme.
        ThreatRegistry.getInstance().addThreat(new PrivacyThreatItem(null, "clipboard", ""));
        controller.pause().resume();
        assertEquals("1 threats found", status(main));
        assertEquals(color(R.color.home_yellow), toolbarColor(main));
    }

    @Test
    public void backClosesTheOpenDrawerBeforeFinishing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);

        // The first back press only closes the open drawer, so the activity keeps running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());

        drawer.closeDrawer(Gravity.START, false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeActionsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each getBooleanExtra default is the opposite of the expected value, so a check passes
        // only when deep_scan was really put in the intent.
        assertFalse(opened(main, R.id.quickScanBtn, AntiVirusActivity.class).getBooleanExtra("deep_scan", true));
        assertTrue(opened(main, R.id.deepScanContainer, AntiVirusActivity.class).getBooleanExtra("deep_scan", false));
        opened(main, R.id.junkContainer, CleanerActivity.class);
        opened(main, R.id.boostContainer, BoostResultActivity.class);
        opened(main, R.id.coolerContainer, CoolerResultActivity.class);
    }

    @Test
    public void aUserWhoScannedBeforeGetsAQuickScanOnFocus() {
        SystemInfoUtils.saveBoolean(context, true, "user_quick_scanned");
        // windowFocusChanged(true) is what starts the quick scan for a user flagged by
        // user_quick_scanned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // The looper is advanced 500 ms so that a delayed start runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("deep_scan", true));
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each check sees only the screen
     * its own click started. If nothing was started, the check fails with a NullPointerException.
     */
    private static Intent opened(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The status is drawn by ShieldView rather than shown in a TextView, so its private statusText
     * field is read by reflection.
     */
    private static String status(MainActivity main) throws Exception {
        Field field = ShieldView.class.getDeclaredField("statusText");
        field.setAccessible(true);
        return (String) field.get(main.findViewById(R.id.shieldView));
    }

    /**
     * Works only while the toolbar background is a ColorDrawable; any other drawable fails the
     * cast.
     */
    private int toolbarColor(MainActivity main) {
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }
}
