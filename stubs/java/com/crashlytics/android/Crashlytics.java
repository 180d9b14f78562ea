// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a Fabric kit: its initialisation
// records in the log (tag "Crashlytics") that the kit is ready and sends nothing.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.h;

public class Crashlytics extends h<Void> {

    @Override
    protected Void e() {
        Log.i("Crashlytics", "kit ready, files in " + q().getFilesDir());
        return null;
    }

    @Override
    public String a() {
        return "0-stand-in";
    }

    @Override
    public String b() {
        return "com.crashlytics.sdk.android.crashlytics";
    }
}
