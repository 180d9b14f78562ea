/*
 * Robolectric tests of the Wi-Fi security page. A scan on a shadow open or WPA network must end
 * with the verdict panel shown, a verdict text that matches the stored score, and 0 or 25
 * encryption points. The page must still reach its verdict when the manager has no ad config. A
 * native ad's call-to-action bounce must stop once a second renderer fills the same box. Each scan
 * sets the network through WifiTestNetworks, then takes the intent from openSecurityOrPrompt, so
 * the page starts with the same extras the app gives it.
 */
package com.zendanex.wifi.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zendanex.wifi.security.activity.WifiSecurityActivity;
import com.zendanex.wifi.security.ads.NativeAdRenderer;
import com.zendanex.wifi.security.util.CacheStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSecurityActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanShowsVerdictAndStoresScorePerNetwork() throws Exception {
        WifiTestNetworks.init(app);
        // Per these assertions, an open network ([ESS] only) scores 0 encryption points and
        // WPA2-PSK scores 25. The two SSIDs differ, so each reads its own CacheStore record.
        assertEquals(0, scan("OpenNet", WifiTestNetworks.OPEN));
        assertEquals(25, scan("HomeNet", WifiTestNetworks.WPA));
    }

    @Test
    public void pageWithoutAdConfigStillReachesItsVerdict() throws Exception {
        WifiTestNetworks.init(app);
        // Clearing the static adConfig by reflection imitates a start without ad settings. The
        // finally block re-runs init so later tests begin from a freshly initialised manager.
        ReflectionHelpers.setStaticField(WifiSecurityManager.class, "adConfig", null);
        try {
            assertEquals(0, scan("FreeNet", WifiTestNetworks.OPEN));
        } finally {
            WifiTestNetworks.init(app);
        }
    }

    @Test
    public void callToActionBounceStopsWhenANewAdReplacesIt() {
        // A paused Choreographer steps the endless bounce frame by frame instead of at once.
        ShadowChoreographer.setPaused(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box);
        // A hand-built ad with no images and no logo, so the renderer gets only its text assets.
        NativeContentAd ad = new NativeContentAd() {
            public CharSequence getHeadline() { return "Game"; }
            public CharSequence getBody() { return "Play now"; }
            public CharSequence getCallToAction() { return "Install"; }
            public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
            public NativeAd.Image getLogo() { return null; }
        };
        new NativeAdRenderer(host, ad, box, 1, true);
        // Kept so the first renderer's button can still be checked after the second renderer has
        // filled the box.
        View first = box.findViewById(R.id.callToActionBtn);
        // Lets the bounce run for 300 ms of main-looper time so it has started before the
        // replacement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        new NativeAdRenderer(host, ad, box, 1, true);
        // The offset is read right after the replacement and again 300 ms later; equal values mean
        // the old button no longer moves.
        float stopped = first.getTranslationY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(stopped, first.getTranslationY(), 0f);
    }

    /**
     * Opens the page as the gift button does and runs it to its verdict; returns the stored
     * encryption points. The DNS and ARP points come from this machine's network, so the verdict
     * is checked against the stored total.
     */
    private int scan(String ssid, String capabilities) throws Exception {
        WifiTestNetworks.connect(app, ssid, capabilities);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WifiSecurityManager.getInstance().openSecurityOrPrompt(host);
        // openSecurityOrPrompt only starts an activity, so the started intent is taken from the
        // host and used to build the real page.
        Intent intent = shadowOf(host).getNextStartedActivity();
        WifiSecurityActivity page = Robolectric.buildActivity(WifiSecurityActivity.class, intent).setup().get();

        View verdictPanel = page.findViewById(R.id.ll_wifi_state_with_questions);
        // Polls up to 120 times. Each pass advances the main looper 250 ms and sleeps 5 ms of real
        // time so background work can post back, giving 30 s of looper time before the assertion
        // fails.
        for (int i = 0; i < 120 && verdictPanel.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(5);
        }
        assertEquals(View.VISIBLE, verdictPanel.getVisibility());
        JSONObject stored = CacheStore.getInstance(app).getJson(ssid);
        int total = stored.getInt("total");
        assertEquals(stored.getInt("encrypt") + stored.getInt("arp") + stored.getInt("dns"), total);
        // Thresholds: a total of 0–60 is danger, 61–70 suspicious, above 70 safe. For example, 25
        // + 20 + 20 = 65 must show the suspicious text.
        int verdict = total <= 60 ? R.string.ws_wifi_scan_state_danger
                : total <= 70 ? R.string.ws_wifi_scan_state_suspicious : R.string.ws_wifi_scan_state_safe;
        assertEquals(app.getString(verdict), ((TextView) page.findViewById(R.id.tv_conn_wifi_state)).getText().toString());
        return stored.getInt("encrypt");
    }
}
