/*
 * Robolectric tests of WifiSecurityManager's start-up and of openSecurityOrPrompt. Application
 * creation must have started WifiSecurityService and pinned exactly one shortcut labelled
 * ws_wifi_security. With no connection, openSecurityOrPrompt must start WifiOffActivity with no
 * extras. Once a WPA network is connected, it must start WifiSecurityActivity with start_type 187
 * and a WifiHotspot for that network.
 */
package com.zendanex.wifi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;


import com.zendanex.wifi.security.activity.WifiOffActivity;
import com.zendanex.wifi.security.activity.WifiSecurityActivity;
import com.zendanex.wifi.security.model.WifiHotspot;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;

@RunWith(RobolectricTestRunner.class)
public class WifiSecurityManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartStartsTheServiceAndMakesTheShortcutOnce() {
        List<String> started = new ArrayList<>();
        // Drains every service start queued so far. The test calls init only afterwards, so these
        // starts come from application creation.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.contains(WifiSecurityService.class.getName()));
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(app.getString(R.string.ws_wifi_security), shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());

        // After the shadow's shortcuts are cleared, a further init must pin none, so the shortcut
        // is made only on the first start.
        ShadowShortcutManager.reset();
        WifiTestNetworks.init(app);
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void giftOpensTheSecurityPageWhenConnectedElseWifiOff() {
        // No connect call yet, so the shadow Wi-Fi reports no connection and the first call must
        // take the Wi-Fi-off path.
        WifiTestNetworks.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        WifiSecurityManager.getInstance().openSecurityOrPrompt(host);
        Intent off = shadowOf(host).getNextStartedActivity();
        assertEquals(WifiOffActivity.class.getName(), off.getComponent().getClassName());
        assertNull(off.getExtras());

        WifiTestNetworks.connect(app, "HomeNet", WifiTestNetworks.WPA);
        WifiSecurityManager.getInstance().openSecurityOrPrompt(host);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WifiSecurityActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(187, page.getIntExtra("start_type", -1));
        WifiHotspot hotspot = (WifiHotspot) page.getSerializableExtra("WifiHotspot");
        assertEquals("HomeNet", hotspot.getSsid());
        // Type 2 is what the WPA2-PSK capabilities string must map to.
        assertEquals(2, hotspot.getWifiType());
        // compareTo must report 0 against a freshly built WifiHotspot.
        assertEquals(0, hotspot.compareTo(new WifiHotspot()));
    }
}
