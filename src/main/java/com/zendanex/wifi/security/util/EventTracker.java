/*
 * Builds one select_content bundle per track call. category is required and goes to CONTENT_TYPE,
 * and action and label are added only when non-empty. Until init stores an analytics instance,
 * every call returns without logging.
 */
package com.zendanex.wifi.security.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The module's events, sent as select_content to the FirebaseAnalytics instance the host hands
 * to init, in the shape the app's AnalyticsUtils.logSelectContent uses.
 */
public class EventTracker {
    private static FirebaseAnalytics analytics;

    public static void init(FirebaseAnalytics firebaseAnalytics) {
        analytics = firebaseAnalytics;
    }

    public static void track(String category, String action, String label) {
        if (analytics == null || TextUtils.isEmpty(category)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category);
        // An empty or null action leaves ITEM_ID out of the bundle instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(action)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, action);
        }
        if (!TextUtils.isEmpty(label)) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
