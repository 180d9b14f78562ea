/*
 * Tests ConfigRequestService. The service reads the remote config entry keyed by the install
 * campaign and copies its JSON fields (sea, cidt, adui) into the static RemoteConfigValues.
 * Firebase Remote Config defaults provide the served value. startIfDue throttles requests with a
 * time stored under last_request_time. The @After hook clears the defaults and the static values
 * so that one test's config does not reach the next.
 */
package com.xyz.clean.master.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.config.remote.RemoteConfigValues;
import com.xyz.clean.master.helper.SystemInfoUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestServiceTest {

    @After
    public void resetRemoteValues() {
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());
        RemoteConfigValues.setSplashEventAmount(0);
        RemoteConfigValues.setColdInstallDelayTime(0);
        RemoteConfigValues.setAdUiConfig(null);
    }

    @Test
    public void serviceFetchesAndLoadsTheCampaignConfig() throws Exception {
        Robolectric.buildService(ConfigRequestService.class).create();
        // Five seconds of main-looper time lets the service's delayed work run, even though no
        // value is served.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Nothing served: the built-in values stay.
        assertEquals(0, RemoteConfigValues.getSplashEventAmount());
        assertEquals(2, RemoteConfigValues.getAppBackDelayTime());

        // The key is getCampaign() because the service reads the entry for this install's
        // campaign; sea 3 and cidt 15 are checked below.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(
                SystemInfoUtils.getCampaign(), "{\"sea\":3,\"cidt\":15,\"adui\":{\"anti_virus_oid\":\"unit-1\"}}"));
        Robolectric.buildService(ConfigRequestService.class).create();
        // After 4 seconds nothing has changed yet, and after the fifth second the values are in,
        // so the apply step runs between 4 and 5 seconds after create.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, RemoteConfigValues.getSplashEventAmount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(3, RemoteConfigValues.getSplashEventAmount());
        assertEquals(15, RemoteConfigValues.getColdInstallDelayTime());
        assertEquals("unit-1", RemoteConfigValues.getAdUiConfig().getString("anti_virus_oid"));
        // openAdOverTime is not in the JSON and reads -1 afterwards.
        assertEquals(-1, RemoteConfigValues.getOpenAdOverTime());
    }

    /** How many ConfigRequestService starts were asked for since the last call. */
    private static int configStarts(KoalaApplication app) {
        int count = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            count += ConfigRequestService.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void appStartRequestsConfigAtMostEveryThirtyMinutes() {
        KoalaApplication app = KoalaApplication.getInstance();
        // Creating the application already requested the config once.
        assertEquals(1, configStarts(app));

        // Called right after that first start, it is not due, so no start is recorded.
        ConfigRequestService.startIfDue(app);
        assertEquals(0, configStarts(app));

        long last = SystemInfoUtils.getLong(app, 0L, "last_request_time");
        // Moving the stamp back by exactly 30 * 60000 = 1,800,000 ms is enough to make it due;
        // afterwards the stamp must be refreshed to no earlier than before.
        SystemInfoUtils.saveLong(app, last - 30 * 60000L, "last_request_time");
        ConfigRequestService.startIfDue(app);
        assertEquals(1, configStarts(app));
        assertTrue(SystemInfoUtils.getLong(app, 0L, "last_request_time") >= last);
    }
}
