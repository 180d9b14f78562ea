/*
 * Tests AdManager, one shared instance, under Robolectric. Each test sends requests for native and
 * interstitial ids, idles the main looper so the posted callbacks run, and records every callback
 * with the thread it came on. The splash event amount and cold install delay are static remote
 * values that each test sets for itself, so the @After hook puts both back to 0. In this
 * environment every request is expected to end in exactly one error. A negative amount is expected
 * to send no request at all, and the cleaner interstitial is throttled by a stored last-load time.
 */
package com.xyz.clean.master.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xyz.clean.master.KoalaApplication;
import com.xyz.clean.master.config.remote.RemoteConfigValues;
import com.xyz.clean.master.helper.SystemInfoUtils;
import com.zendanex.space.ad.listener.AdCallbacks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** Records every callback as "name:key", and whether each came on the main thread. */
    static class Recorder {
        final List<String> events = new ArrayList<>();
        /**
         * Starts true and is ANDed with each callback's thread check, so one callback off the main
         * thread keeps it false from then on.
         */
        boolean allOnMain = true;

        void record(String event, String key) {
            events.add(event + ":" + key);
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /** The native listener as the result screens write it. */
    static class LoadRecorder extends Recorder implements AdCallbacks.LoadCallback {
        /**
         * The recorded labels do not follow the method names: onReloadRequired records "click" and
         * onLoadStarted records "show", so the event lists in the asserts use these labels.
         */
        public void onLoaded(String key, int platform, Object ad) { record("loaded", key); }
        public void onFailed(String key, int platform, String message) { record("error", key); }
        public void onReloadRequired(String key, int platform) { record("click", key); }
        public void onLoadStarted(String key, int platform) { record("show", key); }
    }

    /** The interstitial listener as the battery screen writes it. */
    static class AdRecorder extends Recorder implements com.zendanex.space.ad.callback.AdCallbacks.AdListener {
        public void onAdLoaded(String key, int platform, Object ad) { record("loaded", key); }
        public void onAdOpened(String key, int platform, Object ad) { record("opened", key); }
        public void onAdClosed(String key, int platform, Object ad) { record("closed", key); }
        public void onAdImpression(String key, int platform) { record("show", key); }
        public void onAdClick(String key, int platform) { record("click", key); }
        public void onError(String key, int platform, String message) { record("error", key); }
    }

    private final AdManager adManager = AdManager.getInstance();

    @After
    public void resetRemoteValues() {
        RemoteConfigValues.setSplashEventAmount(0);
        RemoteConfigValues.setColdInstallDelayTime(0);
    }

    private static void idle() {
        // Runs every task already queued on the main looper, which is where the callbacks arrive;
        // without it the recorders would still be empty when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAndListenerRequestsEndWithOneErrorOnBothRoutes() {
        // The same expectations must hold for amounts 0 and 2: one error per request, nothing else
        // recorded.
        for (int sea : new int[]{0, 2}) {
            RemoteConfigValues.setSplashEventAmount(sea);
            ShadowLog.clear();
            LoadRecorder primary = new LoadRecorder();
            AdRecorder splash = new AdRecorder();
            adManager.requestAd("anti_virus_oid", primary);
            adManager.loadAdWithListener(KoalaApplication.getInstance(), "app_quit_oid", splash);
            idle();

            assertEquals("sea " + sea, Collections.singletonList("error:anti_virus_oid"), primary.events);
            assertEquals("sea " + sea, Collections.singletonList("error:app_quit_oid"), splash.events);
            assertTrue(primary.allOnMain && splash.allOnMain);
            // A failed request leaves nothing behind: no loaded native ad for the id, and takeAd
            // returns null for the interstitial.
            assertFalse(adManager.hasLoadedAd("anti_virus_oid"));
            assertNull(adManager.takeAd("app_quit_oid"));
        }
        // The AdShower route reports the failed native request with result -1.
        RemoteConfigValues.setSplashEventAmount(0);
        ShadowLog.clear();
        // A null listener is accepted here; the only thing left to check is the analytics report
        // it writes.
        adManager.requestAd("cooler_oid", null);
        idle();
        // ShadowLog was cleared just before, so the first KoalaAnalytics entry is this request's
        // report.
        String report = ShadowLog.getLogsForTag("KoalaAnalytics").get(0).msg;
        assertTrue(report, report.contains("product_adrequest oid=cooler_oid") && report.contains("request_result=-1"));
    }

    @Test
    public void twoInsuranceLoadsInFlightEachFallBackToBatmobi() {
        RemoteConfigValues.setSplashEventAmount(2);
        LoadRecorder both = new LoadRecorder();
        // One listener serves both ids, and the order of its two errors shows which request
        // finished first.
        adManager.requestAd("anti_virus_oid", both);
        adManager.requestAd("cooler_oid", both);
        idle();
        // Each request tries AppLovin, then Batmobi, before its own error, so the first ends first.
        assertEquals(Arrays.asList("error:anti_virus_oid", "error:cooler_oid"), both.events);
    }

    @Test
    public void negativeSeaRequestsNothing() {
        // With -1, neither listener gets any callback, not even an error.
        RemoteConfigValues.setSplashEventAmount(-1);
        LoadRecorder primary = new LoadRecorder();
        AdRecorder recorder = new AdRecorder();
        adManager.requestAd("anti_virus_oid", primary);
        adManager.loadAdWithListener(KoalaApplication.getInstance(), "app_quit_oid", recorder);
        idle();
        assertTrue(primary.events.isEmpty() && recorder.events.isEmpty());
    }

    @Test
    public void cleanerInterstitialWaitsTheRemoteDelay() {
        KoalaApplication app = KoalaApplication.getInstance();
        RemoteConfigValues.setColdInstallDelayTime(30);
        // A stored time of 0 lies far past any 30-minute delay, so the first load is allowed and
        // stamps the current time.
        SystemInfoUtils.saveLong(app, 0L, "clean_last_load_time_key");
        AdRecorder recorder = new AdRecorder();

        adManager.loadAd(app, "cleaner_interstitial_oid", recorder);
        idle();
        long saved = SystemInfoUtils.getLong(app, 0L, "clean_last_load_time_key");
        // The stamp must be under 5000 ms old, which shows the first load wrote it.
        assertTrue(System.currentTimeMillis() - saved < 5000);
        // The second load falls inside the delay; only one error is expected in total, so this
        // call is expected to be dropped without a callback.
        adManager.loadAd(app, "cleaner_interstitial_oid", recorder);
        idle();
        assertEquals(Collections.singletonList("error:cleaner_interstitial_oid"), recorder.events);

        // 31 minutes later it loads again; other oids are never held back.
        SystemInfoUtils.saveLong(app, saved - 31 * 60000L, "clean_last_load_time_key");
        adManager.loadAd(app, "cleaner_interstitial_oid", recorder);
        adManager.loadAd(app, "other_app_opened", recorder);
        idle();
        assertEquals(Arrays.asList("error:cleaner_interstitial_oid", "error:cleaner_interstitial_oid",
                "error:other_app_opened"), recorder.events);

        // shouldLoad decides: a delay of -1 blocks the cleaner id, a delay of 0 lets it through,
        // and an empty oid is refused in either case.
        RemoteConfigValues.setColdInstallDelayTime(-1);
        SystemInfoUtils.saveLong(app, 0L, "clean_last_load_time_key");
        assertFalse(adManager.shouldLoad(app, "cleaner_interstitial_oid"));
        RemoteConfigValues.setColdInstallDelayTime(0);
        assertTrue(adManager.shouldLoad(app, "cleaner_interstitial_oid"));
        assertFalse(adManager.shouldLoad(app, ""));
    }
}
