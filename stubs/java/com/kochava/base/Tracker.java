// Stand-in for Kochava's Tracker (com.kochava.base.Tracker): records its configuration in the log
// (tag "Tracker") and sends nothing. With no attribution server here, no attribution arrives: the
// listener is never called and getAttribution answers "".
package com.kochava.base;

import android.content.Context;
import android.util.Log;

public class Tracker {

    public static void configure(Configuration configuration) {
        Log.i("Tracker", "configured app guid " + configuration.appGuid + ", log level " + configuration.logLevel);
    }

    public static String getAttribution() {
        return "";
    }

    public static class Configuration {
        private String appGuid;
        private int logLevel;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            return this;
        }
    }
}
