/*
 * Checks that OverlayShower.show adds an AnimatedCircleView to the window manager and that the
 * view removes itself once its animation ends. The view count is read before the call because
 * other windows may already be present.
 */
package com.zendanex.base.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayShowerTest {

    @Test
    public void overlayRemovesItselfAfterItsAnimation() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        int before = windowManager.getViews().size();

        OverlayShower.show(app, Color.BLUE);
        List<View> views = windowManager.getViews();
        assertEquals(before + 1, views.size());
        // The overlay is the view added last.
        View overlay = views.get(views.size() - 1);
        assertTrue(overlay instanceof AnimatedCircleView);

        // Nothing draws a window here: the first frame, drawn by hand, starts the shrinking circle.
        overlay.layout(0, 0, 480, 800);
        overlay.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // Two seconds of main-looper time covers the animation; afterwards the count is back to
        // what it was before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(before, windowManager.getViews().size());
    }
}
