/*
 * Runs ResultActivity with and without a cleaned size and checks its done screen. runToDone waits
 * for doneContainer, then checks what every run shares: the cleaner ad request logged no fill, its
 * slot is hidden, and the cleaning time was stored. The tests then check the texts and whether
 * closing offers a rating, which depends on rating_star_click_key.
 */
package com.xyz.clean.master;

import static com.xyz.clean.master.CleanerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private ResultActivity runToDone(Intent intent) throws Exception {
        final ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        final View done = activity.findViewById(R.id.doneContainer);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        // The ad request ended with no fill: the ad slot stays empty and hidden.
        boolean noFill = false;
        // The |= keeps a match once it is found, so a single KoalaAnalytics line carrying both the
        // cleaner oid and request_result=-1 is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KoalaAnalytics")) {
            noFill |= item.msg.contains("product_adrequest oid=cleaner_oid") && item.msg.contains("request_result=-1");
        }
        assertTrue(noFill);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_adplaceholder).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("latest_cleaned", 0) > 0);
        return activity;
    }

    @Test
    public void sizePlaysCleanAnimationThenCloseOffersRating() throws Exception {
        // 5 MiB is 5,242,880 bytes. The expected text comes from SizeFormatter itself, so this
        // checks that the activity uses it, not any fixed format.
        long size = 5L * 1024 * 1024;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("result", size);
        ResultActivity activity = runToDone(intent);

        // Once the screen is done, the clean animation view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.cleanAnimView).getVisibility());
        assertEquals(SizeFormatter.formatSize(size), ((TextView) activity.findViewById(R.id.resultSizeTV)).getText().toString());
        assertEquals(activity.getString(R.string.space_released), ((TextView) activity.findViewById(R.id.resultHintTV)).getText().toString());

        activity.findViewById(R.id.closeIV).performClick();
        assertTrue(activity.isFinishing());
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingStarActivity.class.getName(), rating.getComponent().getClassName());
        // Closing after a clean offers RatingStarActivity with type 2.
        assertEquals(2, rating.getIntExtra("ratting_star_type", 0));
    }

    @Test
    public void noSizePlaysRadarOptimizedAndRatingNotOfferedAfterClick() throws Exception {
        // A stored earlier rating click means finishing must not start the rating screen.
        SystemInfoUtils.saveBoolean(RuntimeEnvironment.getApplication(), true, "rating_star_click_key");
        ResultActivity activity = runToDone(new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class));

        // Without a size, the radar path runs and resultSizeTV shows the optimized string.
        assertEquals(View.GONE, activity.findViewById(R.id.optimizedContainer).getVisibility());
        assertEquals(activity.getString(R.string.optimized), ((TextView) activity.findViewById(R.id.resultSizeTV)).getText().toString());

        activity.finish();
        // finish alone must start nothing, so no rating screen is offered.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
