/*
 * Robolectric test of WifiSecurityService's connection notification. With an open network
 * connected, three broadcasts of a completed supplicant state must post notification 18200 on the
 * first two and nothing on the third. Tapping that notification must open NotifyEntryActivity,
 * which starts WifiSecurityActivity and finishes itself.
 */
package com.zendanex.wifi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Looper;


import com.zendanex.wifi.security.activity.NotifyEntryActivity;
import com.zendanex.wifi.security.activity.WifiSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiSecurityServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newNetworkIsNotifiedTwiceAndItsTapOpensTheEntry() throws Exception {
        WifiTestNetworks.init(app);
        WifiTestNetworks.connect(app, "CafeNet", WifiTestNetworks.OPEN);
        // The service is only created, never started, so onCreate alone must be enough for it to
        // react to the broadcasts.
        Robolectric.buildService(WifiSecurityService.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification first = null;
        int[] posted = new int[3];
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
            // Runs the broadcast and everything it posts before the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            posted[i] = shadowOf(nm).size();
            if (first == null && posted[i] > 0) {
                first = shadowOf(nm).getNotification(18200);
            }
            // Clearing after each round makes posted[i] count only that round's notifications.
            nm.cancelAll();
        }
        // Joining the three counts into one string shows all of them in a failure message.
        assertEquals("1,1,0", posted[0] + "," + posted[1] + "," + posted[2]);

        // Fires the notification's PendingIntent as a tap would; Robolectric records the started
        // activity on the application.
        first.contentIntent.send();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyEntryActivity.class.getName(), entry.getComponent().getClassName());

        NotifyEntryActivity activity = Robolectric.buildActivity(NotifyEntryActivity.class, entry).create().get();
        assertEquals(WifiSecurityActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
