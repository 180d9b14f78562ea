/*
 * Robolectric test of the order in which Fabric.with starts kits. ReportKit depends on Crashlytics
 * through @DependsOn and, in its background step, checks whether Crashlytics has already logged.
 * The test passes Crashlytics last, waits on the kit's latch, and expects that check to be true.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.services.concurrency.DependsOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FabricTest {

    /** A kit that depends on Crashlytics and notes whether Crashlytics had started before it. */
    @DependsOn(Crashlytics.class)
    public static class ReportKit extends Kit<Boolean> {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set in onPostExecute before the latch is released, so the test reads it only after await
         * returns.
         */
        volatile Boolean crashlyticsReadyFirst;

        @Override
        protected Boolean doInBackground() {
            // True when any Crashlytics-tagged log line exists yet, which the test takes to mean
            // that Crashlytics started first.
            return !ShadowLog.getLogsForTag("Crashlytics").isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            crashlyticsReadyFirst = result;
            done.countDown();
        }

        @Override
        public String getVersion() {
            return "1";
        }

        @Override
        public String getIdentifier() {
            return "test.report";
        }
    }

    @Test
    public void withStartsCrashlyticsAndThenTheKitThatDependsOnIt() throws Exception {
        ReportKit report = new ReportKit();

        // The dependent kit is handed in first; it must still start after Crashlytics.
        Fabric.with(RuntimeEnvironment.getApplication(), report, new Crashlytics());

        // Waits at most 10 s; false here means onPostExecute never ran.
        assertTrue(report.done.await(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, report.crashlyticsReadyFirst);
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).msg.startsWith("kit ready"));
    }
}
