/*
 * Checks that AnalyticsUtils events reach Firebase Analytics with their fields, read back from the
 * FirebaseAnalytics log tag. It also checks that StatsReporter adds channel, app version and
 * MCC/MNC fields to the event it logs under KoalaAnalytics.
 */
package com.xyz.clean.master.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xyz.clean.master.KoalaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilsTest {

    @Test
    public void eventsReachTheAnalyticsWithTheirFields() {
        ShadowLog.clear();
        AnalyticsUtils.logSelectContent("CATEGORY_AD:anti_virus_oid", "AD_REQUEST_0", "");
        // Only two Firebase entries follow three calls, so this call with an empty content type is
        // expected to log nothing.
        AnalyticsUtils.logSelectContent("", "no category", null);
        AnalyticsUtils.logViewItem("CATEGORY_VIEW", "MainActivity");

        List<ShadowLog.LogItem> firebase = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(2, firebase.size());
        String select = firebase.get(0).msg;
        assertTrue(select, select.startsWith("event select_content")
                && select.contains("content_type=CATEGORY_AD:anti_virus_oid") && select.contains("item_id=AD_REQUEST_0"));
        // The empty item name passed on the first call leaves the item_name field out entirely.
        assertFalse(select, select.contains("item_name"));
        String view = firebase.get(1).msg;
        // logViewItem sends its second argument as both item_name and item_id.
        assertTrue(view, view.startsWith("event view_item") && view.contains("item_category=CATEGORY_VIEW")
                && view.contains("item_name=MainActivity") && view.contains("item_id=MainActivity"));

        Map<String, String> record = new HashMap<>();
        record.put("session_id", "s1");
        StatsReporter.reportEvent(KoalaApplication.getInstance(), "product_adclick", "cooler_oid", record);
        String koala = ShadowLog.getLogsForTag("KoalaAnalytics").get(0).msg;
        // The channel is "gp_" followed by the campaign; MCC and MNC only need to be present,
        // since their values may be empty here.
        assertTrue(koala, koala.contains("product_adclick oid=cooler_oid") && koala.contains("session_id=s1")
                && koala.contains("channel=gp_" + SystemInfoUtils.getCampaign()) && koala.contains("app_version=1.0")
                && koala.contains("MCC=") && koala.contains("MNC="));
    }
}
