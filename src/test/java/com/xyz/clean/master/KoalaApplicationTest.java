/*
 * Checks what the application does when Robolectric creates it for the test: it becomes the value
 * of getInstance() and sends its first broadcast to WakeUpRecevier.
 */
package com.xyz.clean.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.xyz.clean.master.receiver.WakeUpRecevier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoalaApplicationTest {

    @Test
    public void mainProcessStartSetsTheInstanceAndWakesTheReceiver() {
        KoalaApplication app = (KoalaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, KoalaApplication.getInstance());
        // Index 0 means the wake-up broadcast must be the first one the application sent, not
        // merely one of them.
        assertEquals(WakeUpRecevier.class.getName(),
                shadowOf(app).getBroadcastIntents().get(0).getComponent().getClassName());
    }
}
