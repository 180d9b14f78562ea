/*
 * Tests RatingStarActivity for the star type given in the intent. The rate button records a click
 * and, after a delay, leads to RatingGuideActivity, which closes itself. The close button finishes
 * without recording anything, and the feedback button records a click and sends a mail intent. The
 * recorded click is the rating_star_click_key flag, read through SystemInfoUtils.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xyz.clean.master.helper.SystemInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingStarActivityTest {

    /**
     * ratting_star_type selects the screen's variant and is spelled exactly as the activity reads
     * it.
     */
    private RatingStarActivity start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingStarActivity.class)
                .putExtra("ratting_star_type", type);
        return Robolectric.buildActivity(RatingStarActivity.class, intent).setup().get();
    }

    @Test
    public void rateMarksClickedAndOpensGuideWhichClosesItself() {
        Context app = RuntimeEnvironment.getApplication();
        // Type 2 is the variant whose description uses rating_star_des_clean, and it is also the
        // type ResultActivity passes after a clean.
        RatingStarActivity activity = start(2);
        assertEquals(activity.getString(R.string.rating_star_des_clean, activity.getString(R.string.app_name)),
                ((TextView) activity.findViewById(R.id.rating_star_description)).getText().toString());

        activity.findViewById(R.id.rating_action_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SystemInfoUtils.getBoolean(app, false, "rating_star_click_key"));
        // The guide starts after a delay, so the looper is advanced 800 ms after the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent guide = null;
        // Draining the started-intent queue keeps only the last intent, which must be the guide.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            guide = next;
        }
        assertEquals(RatingGuideActivity.class.getName(), guide.getComponent().getClassName());

        RatingGuideActivity guideActivity = Robolectric.buildActivity(RatingGuideActivity.class, guide).setup().get();
        // Two seconds of looper time are enough for the guide to close on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guideActivity.isFinishing());
    }

    @Test
    public void feedbackMailsAndCloseOnlyFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        RatingStarActivity closed = start(7);
        closed.findViewById(R.id.close_btn).performClick();
        assertTrue(closed.isFinishing());
        // Closing alone must leave the flag at its default of false.
        assertFalse(SystemInfoUtils.getBoolean(app, false, "rating_star_click_key"));

        RatingStarActivity activity = start(1);
        activity.findViewById(R.id.feedback_action_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SystemInfoUtils.getBoolean(app, false, "rating_star_click_key"));
        // The mail intent is read from the application's queue rather than from the finishing
        // activity's, and must use ACTION_SENDTO.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    }
}
