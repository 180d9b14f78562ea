/*
 * Robolectric tests for the cooler result screen. Two tests run the activity until its done icon
 * shows, then check the temperature drop it stored and printed. The third drives a SnowScanView on
 * its own to check that its animation ends. The unit, drop and last-cool time are seeded through
 * SystemInfoUtils before the activity is built, because the activity reads them while it runs.
 */
package com.xyz.clean.master;

import static com.xyz.clean.master.CleanerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.view.SnowScanView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoolerResultActivityTest {

    /**
     * Builds the activity through create, start and resume, then blocks in waitFor until doneIV is
     * visible, so every check after it sees the finished result texts.
     */
    private CoolerResultActivity runToDone() throws Exception {
        final CoolerResultActivity activity = Robolectric.buildActivity(CoolerResultActivity.class).setup().get();
        final View done = activity.findViewById(R.id.doneIV);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(CoolerResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void freshCoolShowsDropInFahrenheit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Unit 1 is the value SettingActivityTest shows as Fahrenheit. No latest_cooled time is
        // seeded here, so this run measures and stores a fresh drop.
        SystemInfoUtils.saveInt(app, 1, "USER_SELECT_TEMPARETURE_UNIT");
        CoolerResultActivity activity = runToDone();

        float drop = SystemInfoUtils.getFloat(app, 0, "cooled_temperature");
        // The freshly stored drop must land in [2, 3.9); the message carries the value when it
        // falls outside.
        assertTrue(String.valueOf(drop), drop >= 2f && drop < 3.9f);
        // The text shows the stored drop converted, so a stored 2.5 appears as 2.5 * 9 / 5 = 4.5.
        assertEquals(activity.getString(R.string.cooled_result_fahrenheit_dropped, drop * 9 / 5), text(activity, R.id.resultSizeTV));
        assertEquals(activity.getString(R.string.cooled_result_fahrenheit, drop * 9 / 5), text(activity, R.id.resultSize2TV));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("latest_cooled", 0) > 0);
    }

    @Test
    public void recentCoolShowsStoredCelsiusDropAndCountsDown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SystemInfoUtils.saveFloat(app, 2.6f, "cooled_temperature");
        // A cool 20 seconds ago counts as recent, so the activity shows the stored 2.6 instead of
        // measuring a new drop.
        SystemInfoUtils.saveLong(app, System.currentTimeMillis() - 20000, "latest_cooled");
        CoolerResultActivity activity = runToDone();

        assertEquals(activity.getString(R.string.cooled_result_centigrade_dropped, 2.6f), text(activity, R.id.resultSizeTV));
        String before = text(activity, R.id.resultHint2TV);
        // Removing every non-digit leaves the countdown number, which holds only while the hint
        // text contains no other digits.
        int seconds = Integer.parseInt(before.replaceAll("\\D", ""));
        assertTrue(seconds > 0 && seconds <= 40);
        // Advancing the main looper clock by one second must tick the countdown down by exactly
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.cool_remaining, seconds - 1), text(activity, R.id.resultHint2TV));
    }

    @Test
    public void shortPowerScanStillEnds() throws Exception {
        // 3000 ms leaves no snow time after the 4000 ms cpu phase: the flakes fall once (under
        // 2600 ms; an endless repeat, which Robolectric cuts to two falls, takes longer), then
        // come the 2000 ms thermometer and the 500 ms fade.
        SnowScanView view = new SnowScanView(RuntimeEnvironment.getApplication());
        // A one-element array lets the listener lambda set the flag, since a captured local must
        // be effectively final.
        final boolean[] ended = new boolean[1];
        view.setOnAnimEndListener(() -> ended[0] = true);
        view.setScanEnabled(true);
        view.setDuration(3000);
        long start = SystemClock.uptimeMillis();
        view.startScan();
        waitFor(() -> ended[0]);
        // 4000 + under 2600 + 2000 + 500 stays below 9100 ms of clock time, so a second snow fall
        // would push the run past the 9500 ms bound.
        assertTrue(SystemClock.uptimeMillis() - start < 9500);
    }
}
