/*
 * Checks that BatteryOptimizeActivity animates its background and is finishing once the main
 * looper has run only the tasks already due, the path the test names for an ad that answers no
 * fill.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizeActivityTest {

    @Test
    public void sweepsThenFinishesWhenTheAdAnswersNoFill() {
        BatteryOptimizeActivity activity = Robolectric.setupActivity(BatteryOptimizeActivity.class);
        assertNotNull(activity.findViewById(R.id.battery_optimize_bg).getAnimation());
        // Runs what is due now only: the ten-second fallback stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
