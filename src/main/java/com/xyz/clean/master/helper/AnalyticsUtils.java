/*
 * Sends two kinds of Firebase Analytics events through the application-wide analytics instance
 * held by KoalaApplication. Each method packs the caller's strings into a Bundle under standard
 * Firebase parameter keys. Optional values that are empty are left out of the bundle instead of
 * being sent as blank strings.
 */
package com.xyz.clean.master.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.xyz.clean.master.KoalaApplication;

public class AnalyticsUtils {

    /**
     * Logs SELECT_CONTENT with the category as CONTENT_TYPE. The label and selected item are added
     * as ITEM_ID and ITEM_NAME only when non-empty. A null or empty category drops the whole event
     * and leaves only a debug log.
     */
    public static void logSelectContent(final String eventCategory, final String eventLabel, final String selectedItem) {

        if (TextUtils.isEmpty(eventCategory)) {
            Log.d("FirebaseAnalyticsUtils", "Event category can't be null");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,eventCategory);

        if (!TextUtils.isEmpty(eventLabel)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,eventLabel);
        }

        if (!TextUtils.isEmpty(selectedItem)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,selectedItem);
        }

        KoalaApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);
    }

    public static void logViewItem(final String eventCategory, final String eventLabel) {

        Bundle bundle = new Bundle();
        // Unlike logSelectContent, the category is not checked, so a null or empty category is
        // still put and the event is still logged.
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,eventCategory);
        if(!TextUtils.isEmpty(eventLabel)) {
            // One label fills both ITEM_NAME and ITEM_ID, so the two parameters always match when
            // present.
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,eventLabel);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID,eventLabel);
        }
        KoalaApplication.getInstance().getAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM,bundle);
    }

}
