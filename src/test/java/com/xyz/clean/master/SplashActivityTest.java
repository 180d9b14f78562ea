/*
 * Tests SplashActivity's paths. On a first run, the start page's privacy link opens
 * WebViewActivity. Its start button opens MainActivity, records splash_start_clicked and pins a
 * launcher shortcut. A returning user gets no start page and moves to MainActivity once the ad
 * answers with no fill, unless back was pressed first.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.xyz.clean.master.helper.SystemInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsStartPageAndStartOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The privacy link opens the web page without finishing the splash, so start can still be
        // clicked afterwards.
        splash.findViewById(R.id.splash_privacy).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        splash.findViewById(R.id.splash_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The flag recorded here is what later runs check in order to skip the start page.
        assertTrue(SystemInfoUtils.getBoolean(splash, false, "splash_start_clicked"));

        // The launcher shortcut is made.
        boolean made = false;
        for (ShortcutInfo shortcut : splash.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            // The shortcut is recognised by an id equal to the package name.
            made |= shortcut.getId().equals(splash.getPackageName());
        }
        assertTrue(made);
    }

    @Test
    public void returningUserGoesToMainWhenTheAdDoesNotFill() {
        // A stored start click makes this run take the returning-user path.
        SystemInfoUtils.saveBoolean(RuntimeEnvironment.getApplication(), true, "splash_start_clicked");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The start page is not inflated for a returning user, so its button does not exist.
        assertNull(splash.findViewById(R.id.splash_start));

        // Runs what is due now: the no-fill answer, not the 10 s fallback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserWhoLeavesBeforeTheAdAnswersIsNotTakenToMain() {
        SystemInfoUtils.saveBoolean(RuntimeEnvironment.getApplication(), true, "splash_start_clicked");
        // The activity is built through resume by hand so that back can be pressed before the
        // looper runs the ad answer.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // Back is pressed and the activity destroyed before any queued work runs.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // Ten seconds of looper time cover both the no-fill answer and the 10 s fallback, and
        // neither may open MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
