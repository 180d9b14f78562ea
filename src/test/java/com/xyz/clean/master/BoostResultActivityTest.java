/*
 * Checks BoostResultActivity's boost from start to result. Total memory is fixed at 1 GiB through
 * the ActivityManager shadow, the activity is set up and given window focus, and
 * CleanerActivityTest.waitFor steps the looper until the done container shows. The result text
 * must equal the formatted size of some whole percentage from 5 to 29 of total memory. The boost
 * must also record its time and count one use.
 */
package com.xyz.clean.master;

import static com.xyz.clean.master.CleanerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.xyz.clean.master.helper.SystemInfoUtils;
import com.xyz.clean.master.model.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BoostResultActivityTest {

    @Test
    public void boostReleasesPartOfMemoryAndReachesDone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1024L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        ActivityController<BoostResultActivity> controller = Robolectric.buildActivity(BoostResultActivity.class).setup();
        controller.windowFocusChanged(true);
        final BoostResultActivity activity = controller.get();
        final View done = activity.findViewById(R.id.doneContainer);
        waitFor(() -> done.getVisibility() == View.VISIBLE);

        String shown = ((TextView) activity.findViewById(R.id.resultSizeTV)).getText().toString();
        boolean match = false;
        // The |= keeps any match, and the shown text becomes the failure message. At 10 percent
        // the candidate is about 107 million bytes, and even 29 percent of 1 GiB stays within int
        // range for the cast.
        for (int percent = 5; percent < 30; percent++) {
            match |= shown.equals(SizeFormatter.formatSize((int) (0.01f * percent * memory.totalMem)));
        }
        assertTrue(shown, match);
        assertEquals(activity.getString(R.string.memory_released), ((TextView) activity.findViewById(R.id.resultHintTV)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cleanAnimView).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("latest_boosted", 0) > 0);
        assertEquals(1, SystemInfoUtils.getLong(app, 0, "function_use_count_key"));
    }
}
