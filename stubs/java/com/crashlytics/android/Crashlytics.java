// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), a Fabric kit: its initialisation
// records in the log (tag "Crashlytics") that the kit is ready and sends nothing.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    @Override
    protected Void doInBackground() {
        Log.i("Crashlytics", "kit ready, files in " + getContext().getFilesDir());
        return null;
    }

    @Override
    public String getVersion() {
        // Fixed here; the real kit returns its build's version string.
        return "0-stand-in";
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics";
    }
}
