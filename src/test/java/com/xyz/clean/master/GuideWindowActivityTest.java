/*
 * Opens GuideWindowActivity with a layout id and a MIUI flag in the intent, then checks which taps
 * finish it. A zero layout makes the activity finish during setup.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideWindowActivityTest {

    /**
     * view_res_id names the layout to inflate and is_miui picks the closing behaviour; setup runs
     * create through resume.
     */
    private static GuideWindowActivity open(int layout, boolean miui) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideWindowActivity.class)
                .putExtra("view_res_id", layout)
                .putExtra("is_miui", miui);
        return Robolectric.buildActivity(GuideWindowActivity.class, intent).setup().get();
    }

    @Test
    public void showsGivenLayoutWithTitleAndClosesOnConfirm() {
        GuideWindowActivity activity = open(R.layout.guide_usage_access_window, false);
        TextView title = (TextView) activity.findViewById(R.id.tv_title_tips);
        assertEquals(activity.getString(R.string.guide_usage_access_title, activity.getString(R.string.app_name)),
                title.getText().toString());
        // Showing the layout must not finish the window by itself; only the confirm button does
        // that.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_guide_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miuiWindowClosesOnATapAnywhere() {
        GuideWindowActivity activity = open(R.layout.guide_usage_access_window, true);
        ((View) activity.findViewById(R.id.tv_title_tips).getParent()).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesWithoutALayout() {
        // With layout id 0 there is nothing to show, so the activity is already finishing when
        // setup returns.
        assertTrue(open(0, false).isFinishing());
    }
}
